/*
 * Lists every file in the app's output folder as a grid. Tapping a file opens it in PlayActivity,
 * and sometimes an interstitial ad is shown first. onCreate binds the views, loads a banner and
 * calls init, which rescans the folder into alpath and chooses whether the grid or the empty-state
 * text is visible. onResume runs init again and rebuilds the adapter. A tap stores the grid
 * position in index, sets whichActivitytoStart to 1 and calls replaceScreen, which looks up the
 * file path at that position in alpath.
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welvanor.valentine.R;
import com.welvanor.valentine.adapters.VideoAdapter;
import com.welvanor.valentine.font.VideoApplication;
import com.welvanor.valentine.util.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyCreationActivity extends AppCompatActivity {
    TextView header;
    ImageView ivmore;
    AppCompatActivity activity;
    Context context;
    GridView videoGrid;
    ArrayList<String> alpath = new ArrayList<>();
    int whichActivitytoStart = 0;
    int displayad;
    int whichAdFirst;
    int width, height;
    ProgressBar pbar;
    VideoAdapter adapter;
    TextView tvnothing;
    boolean isActivityLeft;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so the font library can apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        isActivityLeft = false;
        activity = MyCreationActivity.this;
        // addBanner looks up layoutViewAdd in the inflated layout, so it must run after
        // setContentView.
        addBanner();
        context = MyCreationActivity.this;


        ivmore = findViewById(R.id.ivoption);
        header = findViewById(R.id.my_header_text);
        videoGrid = findViewById(R.id.gvvideo);
        pbar = findViewById(R.id.pbarmc);
        tvnothing = findViewById(R.id.tvnodata);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        init();
    }

    /**
     * The folder scan runs synchronously on the calling thread. The progress bar is therefore
     * shown and hidden within the same call, before the next frame is drawn.
     */
    private void init() {
        header.setText(R.string.mycreation);
        videoGrid.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        tvnothing.setVisibility(View.GONE);
        ivmore.setVisibility(View.INVISIBLE);
        initoffline();
        pbar.setVisibility(View.GONE);
        // An empty folder, a missing folder and an unreadable folder all leave alpath empty, so
        // each of them shows the no-data text.
        if (alpath.size() == 0) {
            videoGrid.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            tvnothing.setVisibility(View.VISIBLE);
        } else {
            videoGrid.setVisibility(View.VISIBLE);
            tvnothing.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            adapter = new VideoAdapter(context, alpath);
            videoGrid.setAdapter(adapter);
            videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // nextInt(5) returns a value from 0 to 4, so about one tap in five tries an
                    // interstitial. For example, a value of 3 skips the ad branch and opens the
                    // player at once.
                    int rand_int = new Random().nextInt(5);
                    if (rand_int == 0) {
                        // A false result means no ad is shown, and the player opens immediately.
                        // Otherwise the player only opens from onAdClosed, which is why position
                        // is declared final so the listener can capture it.
                        if (!VideoApplication.getInstance().requestNewInterstitial()) {
                            index = position;
                            whichActivitytoStart = 1;
                            replaceScreen(index);
                        } else {
                            VideoApplication.getInstance().mInterstitialAd
                                    .setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {

                                            super.onAdClosed();
                                            // The listener and ad are cleared and the request is
                                            // reset before LoadAds runs. This prepares a fresh
                                            // interstitial for a later tap, and only then is the
                                            // tapped file opened.
                                            VideoApplication.getInstance().mInterstitialAd
                                                    .setAdListener(null);
                                            VideoApplication.getInstance().mInterstitialAd = null;
                                            VideoApplication.getInstance().ins_adRequest = null;
                                            VideoApplication.getInstance().LoadAds();
                                            index = position;
                                            whichActivitytoStart = 1;
                                            replaceScreen(index);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {

                                            super.onAdFailedToLoad(errorCode);
                                        }

                                        @Override
                                        public void onAdLoaded() {

                                            super.onAdLoaded();

                                        }

                                    });
                        }

                    } else {
                        index = position;
                        whichActivitytoStart = 1;
                        replaceScreen(index);
                    }
                }
            });
        }
    }

    private void initoffline() {
        getVideos();
    }

    /**
     * alpath is cleared first so that repeated calls from init do not duplicate entries. listFiles
     * returns null when the path is not a readable directory, and in that case the list stays
     * empty. The order of entries is whatever listFiles returns.
     */
    public void getVideos() {
        alpath.clear();
        File file = new File(Helper.getOutputPath(context));
        File[] files = file.listFiles();
        if (files != null) {
            for (File inFile : files) {
                alpath.add(inFile.getAbsolutePath());
            }
        }
    }

    /**
     * Delegates to onBackPressed so this handler closes the screen the same way the system back
     * key does.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init re-reads the folder each time the activity resumes, so returning from the player
        // shows the current files. A new adapter is then built over the refreshed list.
        init();
        if (alpath.size() == 0)
            tvnothing.setVisibility(View.VISIBLE);
        adapter = new VideoAdapter(context, alpath);
        videoGrid.setAdapter(adapter);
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

    int index;

    /**
     * Does nothing unless whichActivitytoStart is 1. The grid position maps directly to alpath
     * because the adapter is built from that same list. The absolute path is passed under the
     * extra key "path".
     */
    public void replaceScreen(int index) {
        if (whichActivitytoStart == 1) {
            Intent i = new Intent(context, PlayActivity.class);
            i.putExtra("path", alpath.get(index));
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after super.onBackPressed so the activity closes even when the back stack
        // does not end it.
        finish();
    }

    public void addBanner() {
        // Create a new ad view.

        AdView adView = new AdView(this);
        // Uses the fixed standard banner size rather than one derived from the screen width.
        adView.setAdSize(AdSize.BANNER);

        // Add the ad view to our view hierarchy.
        final LinearLayout adContainer = findViewById(R.id.layoutViewAdd);
        // The ad unit id is read from a string resource, so it can differ per build without any
        // code change.
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adContainer.addView(adView);

        // Each id passed to addTestDevice marks that device to receive test ads instead of live
        // ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("EAB084D3071E8E4E9A5F3FFF0F04A95C").addTestDevice("5CCFF6A0E18DB2A49C41BC56ABB0C94A")
                .addTestDevice("6EBDEC7FBC42F2BEF5DA2F25DEAC65D5").addTestDevice("28A99DFB298BBC5377501E1C5A90E2EE")
                .addTestDevice("3C61AA36003C407DBAE9DF4532246C29").addTestDevice("79B8E876A8F384F41C9E69420F0BDC81")
                .build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd is called. It collapses the container when loading
        // fails and shows it when an ad loads, so an empty banner area never stays on screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                super.onAdFailedToLoad(errorCode);

                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {

                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }
}
