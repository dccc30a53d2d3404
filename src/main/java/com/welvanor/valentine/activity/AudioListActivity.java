/*
 * Shows every bundled raw audio resource in a list and turns a tap into the next editing step. The
 * adapter plays previews, and it is told to stop whenever the screen is left. Tapping an item sets
 * the start flag and calls replaceScreen, which shows a progress bar and loads lyrics for that
 * track in a background task. When the task finishes, the lyrics and position go into shared
 * Constant fields, and the raw track is copied to an app folder whose path is also stored there.
 * The editing screen is then started and this activity finishes.
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.valentine.R;
import com.welvanor.valentine.adapters.AudioRawAdapter;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.LyricsLoadTask;
import com.welvanor.valentine.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AudioListActivity extends AppCompatActivity {

    private static final String TAG = "FBDEMO";
    int index, width, height;
    AppCompatActivity activity;
    ListView listView;
    AudioRawAdapter adapter;
    Context context;
    TextView header;
    ArrayList<String> alname = new ArrayList<String>();
    /**
     * replaceScreen acts only when this is 1; the item click listener sets it just before calling.
     */
    int whichActivitytoStart = 0;
    RelativeLayout pbar;
    ImageView ivmore;
    public ImageView ImageOverlayadview;
    /**
     * Set true on pause, stop and destroy and false on create and resume, so it reflects whether
     * the screen is in the foreground.
     */
    boolean isActivityLeft;
    LinearLayout adContainer;
    private LinearLayout bannerContainer;
    int displayad;

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        isActivityLeft = false;
        activity = this;


        {
            adContainer = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);

            // The empty listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the views underneath.
            ImageOverlayadview=findViewById(R.id.Image_overlayadview);
            ImageOverlayadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        context = this;
        listView = findViewById(R.id.lvsongs);
        header = findViewById(R.id.my_header_text);
        pbar = findViewById(R.id.relpbar);
        ivmore = findViewById(R.id.ivoption);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        init();
    }

    private void init() {
        header.setText(R.string.audiolist);
        ivmore.setVisibility(View.INVISIBLE);
        // Clearing first keeps the list from holding duplicates if init runs again.
        alname.clear();

        // every bundled raw resource is listed as an audio track
        for (Field field : R.raw.class.getFields()
                ) {
            // The list position is later used as an index into Constant.audioId, so that array
            // must follow the same order as these resource names.
            alname.add(field.getName());
        }

        adapter = new AudioRawAdapter(context, alname);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mpos, long id) {
                Log.e(TAG, "onItemClick:---> " + mpos);
                index = mpos;
                whichActivitytoStart = 1;

                replaceScreen(index);
            }
        });
    }

    /**
     * Deletes the whole audio folder before writing, so only the chosen track's file exists there
     * afterward. Given name s and resource id, it writes s.mp3.
     */
    public static void copyRAWtoSDCard(Context context, String s, int id) throws IOException {
        File audioDir = new File(Helper.getPath(context), "audio");
        Helper.deleteFolder(audioDir);
        audioDir.mkdirs();
        String path = audioDir.getAbsolutePath();
        File file = new File(path, s + ".mp3");
        InputStream in = context.getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // read returns -1 at end of stream, so the loop stops there; a 3000-byte resource is
            // written as chunks of 1024, 1024 and 952.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        // Set only after the copy finished without an exception, so the editor never gets the path
        // of a failed copy.
        Constant.audioPath = file.toString();

    }


    /**
     * Takes a View so it can be bound as a layout click handler. Playback stops before leaving so
     * audio does not outlive the screen.
     */
    public void back(View view) {

        if (adapter != null) {
            adapter.stopPlaying();
        }

        onBackPressed();
    }

    public void checkDisplayOverlayBannerG() {

        // The overlay is hidden when the check is true and shown otherwise.
        if (new Utils(activity).checkTimeB()) {
            ImageOverlayadview.setVisibility(View.GONE);
        } else {
            ImageOverlayadview.setVisibility(View.VISIBLE);
        }
    }

    public void checkDisplayOverlayBannerFB() {

        if (new Utils(activity).checkTimeBf()) {
            ImageOverlayadview.setVisibility(View.GONE);
        } else {
            ImageOverlayadview.setVisibility(View.VISIBLE);
        }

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
        ivmore.setVisibility(View.INVISIBLE);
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

    /**
     * Stops any preview, shows the progress bar, then runs the lyrics task. Everything after that
     * happens in the task's callback, in order: store the results, copy the audio, hide the bar,
     * open the editor and finish.
     */
    public void replaceScreen(final int position) {

        if (whichActivitytoStart == 1) {
            if (adapter != null) {
                adapter.stopPlaying();
            }


            LyricsLoadTask lyricsLoadTask = new LyricsLoadTask(context, alname.get(position), new LyricsLoadTask.OnFinished() {
                @Override
                public void onFinished(ArrayList<String> allyrics) {
                    Log.e(TAG, "onFinished:--> " + allyrics);
                    Constant.allyrics = allyrics;
                    Constant.selectedAudio = position;
                    try {
                        // If the copy throws, the progress bar stays visible and this screen is
                        // not finished.
                        copyRAWtoSDCard(context, alname.get(position), Constant.audioId[position]);
                        pbar.setVisibility(View.GONE);
                        startActivity(new Intent(context, EditVideoActivity.class));
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            pbar.setVisibility(View.VISIBLE);
            lyricsLoadTask.execute();

        }
    }

    public void nothing(View v) {

    }

    @Override
    public void onBackPressed() {

        // Stopping before super keeps a preview from playing on after the activity is gone.
        if (adapter != null) {
            adapter.stopPlaying();
        }

        super.onBackPressed();
        finish();


    }



}
