/*
 * Lets the user pick photos for a video, first choosing a device image folder and then tapping
 * photos in it. LoadTask reads the folder list, and the first folder's image paths, off the main
 * thread, then fills the folder grid. A folder tap swaps in that folder's photos, and each photo
 * tap toggles its path in the static alselected list. refreshSelected then rebuilds the horizontal
 * strip of picks. Selection state lives in static fields, so other classes see it and HomeActivity
 * clears it, and the option button moves on only when exactly Constant.allowedImages paths are
 * chosen.
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.valentine.R;
import com.welvanor.valentine.adapters.FolderAdapter;
import com.welvanor.valentine.adapters.ImageAdapter;
import com.welvanor.valentine.adapters.SelectedAdapter;
import com.welvanor.valentine.util.Bucket;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.RVGridSpacing;
import com.welvanor.valentine.util.RecyclerTouchListener;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GalleryActivity extends AppCompatActivity {

    Context context;
    AppCompatActivity activity;

    LinearLayout lheader;
    TextView header;
    ImageView ivback, ivmore;
    RecyclerView rcvfolder;
    /**
     * Static so the static refreshSelected can reach the views and adapters; each onCreate
     * overwrites them with the newest instance's objects.
     */
    public static RecyclerView rcvphoto;
    public static RecyclerView rcvselected;
    FolderAdapter fadapter;

    ArrayList<Bucket> albucket = new ArrayList<>();

    public static SelectedAdapter sadapter;

    ArrayList<String> alipath = new ArrayList<>();

    /**
     * Selected image paths in the order tapped, shared by every instance and capped at
     * Constant.allowedImages by the photo click handler.
     */
    public static ArrayList<String> alselected = new ArrayList<>();

    /**
     * Index of the last tapped folder; init resets it because a static value survives from an
     * earlier instance.
     */
    public static int fitem = 0;
    /**
     * Stays null until LoadTask's onPostExecute creates the first ImageAdapter.
     */
    public static ImageAdapter iadapter = null;

    RelativeLayout relpbar;
    private static final String TAG = "FBDEMO";

    int width, height;
    SharedPreferences sharedpreferences;

    boolean isActivityLeft;

    /**
     * Selector read by replaceScreen; only the value 1 leads anywhere.
     */
    int whichActivitytoStart = 0;

    LinearLayout adContainer;
    int displayad;

    private LinearLayout bannerContainer;

    int whichAdFirst;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        isActivityLeft = false;
        activity = GalleryActivity.this;
        context = GalleryActivity.this;

        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        ivback = findViewById(R.id.ivback);
        rcvfolder = findViewById(R.id.rcvfolder);
        rcvphoto = findViewById(R.id.rcvphotos);
        rcvselected = findViewById(R.id.rcvselected);
        relpbar = findViewById(R.id.relpbar);

        // Sizes below are scaled from a 1080x1920 design reference using these pixel counts.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        forUI();
        init();
    }

    /**
     * On a 720x1280 screen the selected strip gets height 340*1280/1920 = 226 (integer division
     * drops .67) and top padding 42*1280/1920 = 28. The strip stays hidden until the first pick.
     */
    private void forUI() {

        // 1080 * width / 1080 gives width back; the bottom margin is 5 px at a 1920 px height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1080 * width / 1080, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 5 * height / 1920);
        rcvfolder.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(1080 * width / 1080, 340 * height / 1920);
        rcvselected.setLayoutParams(lp);
        rcvselected.setPadding(0, 42 * height / 1920, 0, 0);

        rcvselected.setVisibility(View.GONE);
    }

    private void init() {

        header.setText(R.string.gallery);

        fitem = 0;

        rcvfolder.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 3));
        // Both grids stay hidden behind the progress view until onPostExecute swaps them.
        rcvfolder.setVisibility(View.GONE);
        rcvphoto.setVisibility(View.GONE);
        relpbar.setVisibility(View.VISIBLE);

        // Runs asynchronously, so the strip setup below finishes before any folders appear.
        LoadTask loadTask = new LoadTask();
        loadTask.execute();

        rcvselected.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcvselected.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over the shared static list itself, not a copy of its contents.
        sadapter = new SelectedAdapter(context, alselected);
        rcvselected.setAdapter(sadapter);

        setListeners();
    }

    private void setListeners() {

        rcvfolder.addOnItemTouchListener(new RecyclerTouchListener(context, rcvfolder, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // A folder tap swaps the folder grid for that folder's photos; back reverses this.
                rcvfolder.setVisibility(View.GONE);
                rcvphoto.setVisibility(View.VISIBLE);
                fitem = position;
                fadapter.notifyDataSetChanged();
                // alipath is replaced here, so photo-tap positions index into this folder's list;
                // this query runs on the main thread, unlike the first load.
                alipath = Helper.getImagesByBucket(context, albucket.get(position).getId());
                iadapter = new ImageAdapter(context, alipath);
                rcvphoto.setAdapter(iadapter);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        rcvphoto.addOnItemTouchListener(new RecyclerTouchListener(context, rcvphoto, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                boolean flag = false;

                rcvfolder.setVisibility(View.GONE);
                // Selection is judged from the cell's overlay visibility, not by looking the path
                // up in alselected.
                RelativeLayout relselected = view.findViewById(R.id.relselected);

                if (relselected.getVisibility() == View.VISIBLE) {
                    // List.remove(Object) drops the first entry equal to this path.
                    alselected.remove(alipath.get(position));
                    relselected.setVisibility(View.GONE);
                    flag = true;
                } else {
                    // At the limit a further tap only shows the message; for example, with a limit
                    // of 10 the 11th tap adds nothing.
                    if (alselected.size() >= Constant.allowedImages)
                        Helper.show(context, "Select total " + Constant.allowedImages + " images to make a video");
                    else {

                        alselected.add(alipath.get(position));
                        relselected.setVisibility(View.VISIBLE);
                        flag = true;
                    }
                }

                // The strip is redrawn only when the list actually changed.
                if (flag) refreshSelected(context);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds a new SelectedAdapter on each call rather than notifying the old one, and hides the
     * strip when nothing is selected. iadapter must already exist, so this needs LoadTask to have
     * finished.
     */
    public static void refreshSelected(Context context) {

        sadapter = null;

        if (alselected.size() > 0) {
            sadapter = new SelectedAdapter(context, alselected);
            rcvselected.setAdapter(sadapter);
            rcvselected.setVisibility(View.VISIBLE);
        } else rcvselected.setVisibility(View.GONE);

        // Redraws the photo grid so cell overlays match the list.
        iadapter.notifyDataSetChanged();
    }

    public void option(View v) {
        whichActivitytoStart = 1;
        replaceScreen();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void nothing(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityLeft = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityLeft = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;
    }

    public void replaceScreen() {
        // Only case 1 acts; the other cases do nothing.
        switch (whichActivitytoStart) {

            case 0:

                break;

            case 1:
                // Needs exactly the allowed count; finish() removes the gallery, so back from
                // SwapActivity does not return here.
                if (alselected.size() == Constant.allowedImages) {
                    startActivity(new Intent(context, SwapActivity.class));
                    finish();
                } else
                    Helper.show(context, "Select total " + Constant.allowedImages + " images to make a video");

                break;

            case 2:

                break;

            case 3:

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // From photos, back returns to the folder grid; from folders it closes the screen.
        if (rcvphoto.getVisibility() == View.VISIBLE) {
            rcvphoto.setVisibility(View.GONE);
            rcvfolder.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... arg0) {

            // Runs on a worker thread and writes fields that onPostExecute then reads on the main
            // thread.
            albucket = Helper.getImageBuckets(context);
            // With no image folders on the device there is nothing to preload
            if (!albucket.isEmpty()) {
                // Preloads the first folder so iadapter exists before any folder is tapped.
                alipath = Helper.getImagesByBucket(context, albucket.get(0).getId());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            fadapter = new FolderAdapter(context, albucket);
            rcvfolder.setAdapter(fadapter);

            rcvphoto.setLayoutManager(new GridLayoutManager(context, 3));
            // Spacing is 33 px at a 1080 px width, so it is 22 px on a 720 px screen.
            rcvphoto.addItemDecoration(new RVGridSpacing(3, 33 * getResources().getDisplayMetrics().widthPixels / 1080, true));

            iadapter = new ImageAdapter(context, alipath);
            rcvphoto.setAdapter(iadapter);

            relpbar.setVisibility(View.GONE);
            // Opens on the folder grid; the preloaded photos show only after a folder tap.
            rcvfolder.setVisibility(View.VISIBLE);
            rcvphoto.setVisibility(View.GONE);
        }
    }
}
