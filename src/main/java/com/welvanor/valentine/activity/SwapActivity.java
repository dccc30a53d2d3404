/*
 * Shows the photos picked in GalleryActivity in a drag-and-drop grid so the user can reorder them,
 * then writes one JPEG per photo into a freshly made blur folder and opens AudioListActivity. The
 * static alpath is the same ArrayList object as GalleryActivity.alselected, and each drag step
 * moves the item in that list so its order follows the grid. The option button sets
 * whichActivitytoStart and calls replaceScreen, which recreates the blur and temp folders,
 * publishes the order to Constant.alswap and runs BlurImageCreator. That task reads alpath and
 * fills the static alBlurPath off the UI thread, then calls back on the UI thread, which moves on
 * only when at least one path was recorded.
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.valentine.R;
import com.welvanor.valentine.dynamicGrid.CheeseDynamicAdapter;
import com.welvanor.valentine.dynamicGrid.DynamicGridView;
import com.welvanor.valentine.imageUtil.SCOTT_ScalingUtilities;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Utils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * this activity let the user arrange the selected photo
 * the user can swap the photo
 */

public class SwapActivity extends AppCompatActivity {
    private static final String TAG = "FBDEMO";
    ImageView ivmore;
    /**
     * Static so the nested BlurImageCreator can read the order without an activity reference; init
     * points it at GalleryActivity.alselected, so any change made through alpath changes that list
     * too.
     */
    public static ArrayList<String> alpath = new ArrayList<>();
    /**
     * Filled by BlurImageCreator with one output file path per photo, in alpath order; cleared at
     * the start of each run.
     */
    public static ArrayList<String> alBlurPath = new ArrayList<>();
    /**
     * Absolute path of the blur folder from the last replaceScreen call; null until replaceScreen
     * has run once.
     */
    public static String folderpath = null;
    int width, height;
    LinearLayout lheader;

    DynamicGridView dgv;
    Context context;

    /**
     * Only the value 1 makes replaceScreen do anything; option sets it.
     */
    int whichActivitytoStart = 0;
    RelativeLayout relpbar;

    AppCompatActivity activity;
    /* list of swaped element*/
    CheeseDynamicAdapter adapter;
    TextView header;
    /**
     * Set false in onCreate and onResume and true in onPause, onStop and onDestroy, so it is false
     * only while the screen is in the foreground.
     */
    boolean isActivityLeft;
    int whichAdFirst, displayad;
    public ImageView ImageOverlayadview;
    LinearLayout adContainer;

    /*wrap the context so the custom fonts are applied*/
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap);
        isActivityLeft = false;
        activity = this;


        context = this;

        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        dgv = findViewById(R.id.swapgv);

        relpbar = findViewById(R.id.relpbar);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        // forUI must run after width is read, because every margin and spacing there is scaled
        // from it; init then binds the adapter and listeners.
        forUI();
        init();

    }

    /*UI*/
    private void forUI() {
        LinearLayout.LayoutParams marginFab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Scales a 59 px margin at 1080 px width to the real screen: on a 720 px screen,
        // 720*59/1080 = 39, as integer division drops the .33.
        int margin = (width * 59) / 1080;
        marginFab.setMargins(margin, margin, margin, margin);
        dgv.setLayoutParams(marginFab);
        dgv.setHorizontalSpacing((width * 59) / 1080);
        dgv.setVerticalSpacing((width * 59) / 1080);

    }


    /*list and grid and adapter initialized*/
    private void init() {
        header.setText(R.string.arrange);

        // Takes the selection list itself, not a copy, so the reordering below also reorders
        // GalleryActivity.alselected.
        alpath = GalleryActivity.alselected;

        adapter = new CheeseDynamicAdapter(context, alpath, 2);

        dgv.setAdapter(adapter);
        setListeners();
    }

    /*set listener on the view*/
    private void setListeners() {


        dgv.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Leaving edit mode on drop ends the drag session that the long click below
                // starts.
                dgv.stopEditMode();
            }
        });

        dgv.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                Helper.showLog("" + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Helper.showLog(oldPosition + " : " + newPosition);
                // Mirrors the grid's move in alpath by removing at the old index and inserting at
                // the new one, which shifts the items between: [A,B,C] with 0 to 2 becomes [B,C],
                // then [B,C,A].
                String item = alpath.get(oldPosition);
                alpath.remove(oldPosition);
                alpath.add(newPosition, item);
            }
        });

        dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // after long click same list of grid view will enable edit mode the arrange the position
        dgv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no click follows; edit mode starts
                // with the pressed cell.
                dgv.startEditMode(position);
                return true;
            }
        });
    }

    /*fot the onclick of the button of option*/
    public void option(View view) {
        /*it will enable the next screen as per selected*/
        whichActivitytoStart = 1;
        replaceScreen();
    }


    public void back(View view) {
        // Goes through onBackPressed, so the edit-mode check there also applies to the header back
        // button.
        onBackPressed();
    }

    /**
     * The two checkDisplayOverlayBanner methods differ only in which Utils time check decides
     * whether ImageOverlayadview is hidden (check true) or shown (check false).
     */
    public void checkDisplayOverlayBannerG() {
        Utils utils = new Utils(activity);
        if (utils.checkTimeB()) {
            ImageOverlayadview.setVisibility(View.GONE);
        } else {
            ImageOverlayadview.setVisibility(View.VISIBLE);

        }
    }

    public void checkDisplayOverlayBannerFB() {
        Utils utils = new Utils(activity);
        if (utils.checkTimeBf()) {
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
        // replaceScreen hides the option button when the task starts, so coming back to this
        // screen shows it again.
        ivmore.setVisibility(View.VISIBLE);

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
     * prepares the blur and temp folders and starts the BlurImageCreator, an AsyncTask that creates the blur images
     * in a background thread.
     * <p>
     * doInBackground runs the main logic in the background thread; onPostExecute is executed right after it
     * on the UI thread, so it can access the views.
     */
    public void replaceScreen() {
        // Any other value leaves the screen unchanged.
        if (whichActivitytoStart == 1) {
            ivmore.setVisibility(View.INVISIBLE);
            // Publishes the same list object, not a copy, in its current grid order.
            Constant.alswap = alpath;

            String url = Helper.getPath(context);
            File file = new File(url, "blur");
            // Each run passes both folders to Helper.deleteFolder and then recreates them with
            // mkdirs, so the task writes into newly made directories.
            Helper.deleteFolder(file);
            file.mkdirs();

            File file2 = new File(url, "temp");
            Helper.deleteFolder(file2);
            file2.mkdirs();

            folderpath = file.getAbsolutePath();

            BlurImageCreator blurImageCreator = new BlurImageCreator(context, relpbar, file, new BlurImageCreator.BlurResponse() {
                @Override
                public void onFinished() {

                    // alBlurPath gets one entry per photo even when a photo fails, so it is empty
                    // only when alpath was empty; the progress overlay then stays visible and the
                    // screen does not change.
                    if (alBlurPath.size() != 0) {
                        relpbar.setVisibility(View.GONE);
                        startActivity(new Intent(context, AudioListActivity.class));
                        // finish removes this screen, so Back from AudioListActivity does not
                        // return to the grid.
                        finish();
                    } else
                        Helper.showLog("Blur-image path-list : empty");
                }
            });
            // execute runs onPreExecute, doInBackground and onPostExecute in that order;
            // onFinished is reached only through onPostExecute.
            blurImageCreator.execute();


        }

    }


    @Override
    public void onBackPressed() {
        //list item edit mode checked
        if (dgv.isEditMode()) {
            dgv.stopEditMode();
        } else {
            //here the activity left
            super.onBackPressed();
        }
    }

    public void nothing(View view) {
    }


    /**
     * Static nested, so it holds only the context, view and folder passed in; it reads alpath and
     * writes alBlurPath, the outer class's static lists.
     */
    public static class BlurImageCreator extends AsyncTask<Void, Void, Void> {
        Context context;
        File file;
        RelativeLayout progressBar;
        /**
         * Numbers the output files image0.jpg, image1.jpg and so on; a task instance can be
         * executed only once, so it counts from zero.
         */
        int imageIndex = 0;
        BlurResponse response;


        /**
         * Blur image creator extends AsynTask to get the works in background thread
         *
         * @param con          takes the current context
         * @param progressBar  takes the progresss bar to let the user about the work to be done background
         * @param file         takes the folder in which the blur image is stored
         * @param blurResponse takes an instance of blur respose to give the knowledge about the works done to the task
         */
        public BlurImageCreator(Context con, RelativeLayout progressBar, File file, BlurResponse blurResponse) {
            context = con;
            this.file = file;
            this.progressBar = progressBar;
            this.response = blurResponse;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Cleared on the UI thread before the background work, so paths from a previous run
            // are not counted by onFinished.
            alBlurPath.clear();
        }

        @Override
        public Void doInBackground(Void... params) {


            // size is read once, and each path is handled in alpath order, so file N belongs to
            // the Nth photo after reordering.
            int size = alpath.size();
            Bitmap blurBitmap = null;
            for (int i = 0; i < size; i++) {

                // Both branches run the same steps; only the first photo also calls System.gc
                // after recycling.
                if (i == 0) {
                    try {

                        Compressor compressor = new Compressor(context);
                        File file = new File(alpath.get(i));
                        // Compresses the photo, resizes it to the video size, center-crops that to
                        // the same size and passes both to convertSameSize; only that result is
                        // saved.
                        Bitmap bitmap = compressor.compressToBitmap(file);
                        Bitmap fitted = Helper.resize(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
                        Bitmap cropped = SCOTT_ScalingUtilities.scaleCenterCrop(fitted, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
                        blurBitmap = SCOTT_ScalingUtilities.convertSameSize(context, fitted, cropped, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                        cropped.recycle();
                        fitted.recycle();
                        System.gc();
                    } catch (Exception e) {
                        // If any step throws, the exception is logged and blurBitmap still holds
                        // the previous photo's result (null for the first), which the save step
                        // below then uses.
                        Helper.showLog("PPP", e.toString());
                    }
                } else {
                    try {
                        Compressor compressor = new Compressor(context);
                        File file = new File(alpath.get(i));
                        Bitmap bitmap = compressor.compressToBitmap(file);
                        Bitmap fitted = Helper.resize(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
                        Bitmap cropped = SCOTT_ScalingUtilities.scaleCenterCrop(fitted, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
                        blurBitmap = SCOTT_ScalingUtilities.convertSameSize(context, fitted, cropped, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                        cropped.recycle();
                        fitted.recycle();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //save the blur image to the folder
                File imageFile = new File(file + "/image" + imageIndex + ".jpg");
                // An existing file is deleted first, and FileOutputStream then creates it anew.
                if (imageFile.exists())
                    imageFile.delete();

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(imageFile);
                    // With a null bitmap the stream is opened and closed with nothing written,
                    // leaving an empty file whose path is still added below.
                    if (blurBitmap != null)
                        blurBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //adds the blur image list
                alBlurPath.add(imageFile.getAbsolutePath());

                // imageIndex stays equal to i here, so file names follow the alpath index.
                imageIndex++;
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hands control back to the activity's callback, which decides whether to leave the
            // screen.
            response.onFinished();
        }


        /**
         * Interface used for the communication between task and Activity
         */
        public interface BlurResponse {
            void onFinished();
        }
    }
}
