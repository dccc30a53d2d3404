/*
 * Runs the app's home screen, which starts a new video or opens saved creations. Start checks
 * storage permissions, asks for them if needed, and then shows a dialog. The dialog stores a
 * full-screen 1080x1920 or square 720x720 output size in Constant and opens GalleryActivity. The
 * creations button opens MyCreationActivity, and on a random one in five taps it first tries to
 * show an interstitial through VideoApplication. init and every onResume call clearAll, which
 * resets the shared Constant project state, deletes the working folder and empties
 * GalleryActivity's selection. Back opens an exit dialog with rate, share and quit choices.
 */
package com.welvanor.valentine.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.welvanor.valentine.R;
import com.welvanor.valentine.font.VideoApplication;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.DisplayMetricsHandler;
import com.welvanor.valentine.util.RelativePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    AppCompatActivity activity;

    ImageView ivstart, ivcreation;
    LinearLayout imgRate, imgShare, imgPrivacy;
    LinearLayout mainrel;
    boolean isActivityLeft;

    RelativePopupWindow window;

    int isOpen = 0;

    /**
     * Remembers which button started a permission request so onRequestPermissionsResult can carry
     * on to the matching screen.
     */
    String image_name = "";

    /**
     * Three request sets so that requestPermission asks only for the permissions still missing.
     */
    String[] storagePermissions = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    String[] writePermission = {WRITE_EXTERNAL_STORAGE};
    String[] readPermission = {READ_EXTERNAL_STORAGE};

    /**
     * Selector read by replaceScreen; 1 opens MyCreationActivity.
     */
    int whichActivitytoStart = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        isActivityLeft = false;

        activity = HomeActivity.this;
        context = HomeActivity.this;

        findViews();
        initViews();
        init();
    }

    private void findViews() {

        ivstart = findViewById(R.id.ivstart);
        ivcreation = findViewById(R.id.ivcreation);
        imgRate = findViewById(R.id.rateus);
        imgShare = findViewById(R.id.share);
        imgPrivacy = findViewById(R.id.privacy);
        mainrel = findViewById(R.id.mainrel);
    }

    private void initViews() {

        ivstart.setOnClickListener(HomeActivity.this);
        ivcreation.setOnClickListener(HomeActivity.this);
        imgRate.setOnClickListener(HomeActivity.this);
        imgShare.setOnClickListener(HomeActivity.this);
        imgPrivacy.setOnClickListener(HomeActivity.this);
    }

    @Override
    public void onClick(View v) {

        // The privacy/share/rate chain and the start/creations chain below are separate ifs; any
        // one view matches at most one branch.
        if (v == imgPrivacy) {
            startActivity(new Intent(this, PrivacyPolicyScreen.class));
        } else if (v == imgShare) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = "Lyrical Video Maker\n\n"
                        + "Let me recommend you this application\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.videostatusmaker.beautyvideo" + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));

            } catch (Exception e) {
            }
        } else if (v == imgRate) {
            try {
                // Tries the store app's market scheme first and falls back to the web page when no
                // activity handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        if (v == ivstart) {
            image_name = "create";
            if (checkPermission() == 0) {
                showTypeDialog();
            } else {
                requestPermission();
            }
        } else if (v == ivcreation) {
            image_name = "creation";
            // nextInt(5) yields 0 to 4, so the ad path runs on about one tap in five.
            int ran = new Random().nextInt(5);
            if (ran == 0) {
                if (checkPermission() == 0) {
                    // When requestNewInterstitial returns false the screen opens at once;
                    // otherwise it opens only after the ad is closed.
                    if (!VideoApplication.getInstance().requestNewInterstitial()) {
                        mycreation(v);
                    } else {
                        VideoApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Drops the listener and the ad references, starts loading the
                                // next ad, then continues to creations.
                                VideoApplication.getInstance().mInterstitialAd.setAdListener(null);
                                VideoApplication.getInstance().mInterstitialAd = null;
                                VideoApplication.getInstance().ins_adRequest = null;
                                VideoApplication.getInstance().LoadAds();
                                mycreation(v);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }
                } else {
                    image_name = "creation";
                    requestPermission();
                }
            } else {
                image_name = "creation";
                if (checkPermission() == 0) {
                    mycreation(v);
                } else {
                    requestPermission();
                }
            }
        }

    }

    private void init() {

        // clearAll runs here and again on every onResume.
        clearAll();
        window = new RelativePopupWindow(this);
    }

    /**
     * Returns 0 when both are granted, 1 when only write is, 2 when only read is, 3 when neither
     * is.
     */
    public int checkPermission() {
        int write_per = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int read_per = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        if (write_per == PackageManager.PERMISSION_GRANTED && read_per == PackageManager.PERMISSION_GRANTED) {
            return 0;
        } else if (write_per == PackageManager.PERMISSION_GRANTED) {
            return 1;
        } else if (read_per == PackageManager.PERMISSION_GRANTED) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Asks only for the missing permissions under request code 1; on 0 nothing is requested.
     */
    public void requestPermission() {
        if (checkPermission() == 3) {
            ActivityCompat.requestPermissions(HomeActivity.this, storagePermissions, 1);
        } else if (checkPermission() == 1) {
            ActivityCompat.requestPermissions(HomeActivity.this, writePermission, 1);
        } else if (checkPermission() == 2) {
            ActivityCompat.requestPermissions(HomeActivity.this, readPermission, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked; for the two-permission request that is the write
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (image_name == "create") {
                    showTypeDialog();
                }
                if (image_name == "creation") {
                    whichActivitytoStart = 1;
                    replaceScreen();
                }
            } else {
                // Denial shows a toast and closes the home screen.
                Toast.makeText(this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void mycreation(View view) {
        whichActivitytoStart = 1;
        replaceScreen();
    }

    public void showTypeDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.newdialog, null, false);
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(view);
        // Dims the root view while the dialog shows; the back-key handler and onResume restore it.
        mainrel.setBackgroundColor(getResources().getColor(R.color.transparentt));
        LinearLayout ivfull, ivsquare;
        ivfull = view.findViewById(R.id.ivfull);
        ivsquare = view.findViewById(R.id.ivsquare);

        ivfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores the output size in the shared Constant fields before the gallery opens.
                Constant.VIDEO_HEIGHT = 1920;
                Constant.VIDEO_WIDTH = 1080;
                startActivity(new Intent(context, GalleryActivity.class));
            }
        });
        ivsquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Constant.VIDEO_HEIGHT = 720;
                Constant.VIDEO_WIDTH = 720;
                startActivity(new Intent(context, GalleryActivity.class));
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back restores the background, and returning false leaves the dialog to handle
                // the key and dismiss itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mainrel.setBackgroundColor(getResources().getColor(R.color.transparent));
                    Log.e("TAG", "KeyEvent:--> ");
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Resets the shared project state to empty. allyrics is cleared in place rather than replaced,
     * and the working folder at Helper.getPath is deleted.
     */
    private void clearAll() {

        Constant.alswap = new ArrayList<>();
        Constant.aldata = new ArrayList<>();
        Constant.fontname = "";
        Constant.fps = 0;
        Constant.from = 0;
        Constant.frame = null;
        Constant.audioPath = null;

        Constant.alswap.clear();
        Constant.aldata.clear();
        Constant.allyrics.clear();

        Helper.deleteFolder(new File(Helper.getPath(context)));

        // Empties the static gallery selection so the next gallery visit starts with no picks.
        if (GalleryActivity.alselected != null)
            GalleryActivity.alselected.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainrel.setBackgroundColor(getResources().getColor(R.color.transparent));
        isActivityLeft = false;

        // Each return to this screen discards the project in progress, such as photos picked
        // before backing out of the gallery.
        clearAll();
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
        switch (whichActivitytoStart) {

            case 0:

                break;

            case 1:
                // clearAll puts this back to 0 on the next onResume.
                Constant.from = 1;
                startActivity(new Intent(context, MyCreationActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // The dialog is 50 px narrower than the screen; back cancels it but an outside touch
            // does not.
            dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            LinearLayout rateus = dialog.findViewById(R.id.rateus);
            LinearLayout shareapp = dialog.findViewById(R.id.shareapp);
            LinearLayout nothnks = dialog.findViewById(R.id.nothnks);
            rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
            shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String shareMessage = "Lyrical Video Maker\n\n"
                                + "Let me recommend you this application\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.videostatusmaker.beautyvideo" + "\n\n";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "choose one"));
                        // Dismissed only after the chooser starts without an exception.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            nothnks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Runs the superclass back behaviour, skipping this override, then finishes.
                    HomeActivity.super.onBackPressed();
                    finish();
                }
            });

        } catch (Exception e) {
            // Any exception while building the dialog is swallowed, so back then has no effect.
            e.getMessage();
        }
    }
}
