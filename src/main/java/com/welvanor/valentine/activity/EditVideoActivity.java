/*
 * Previews a slideshow of blurred images with a lyric over each, lets the user change the lyric
 * font, text colour, background colour and corner, and opens PlayActivity once the frame images
 * are cached. A Handler loop shows one image and its lyric every fps seconds while a MediaPlayer
 * plays the chosen audio. Meanwhile, a chain of ImageCreator and FrameImageSaver tasks renders an
 * off-screen copy of the same layout (the views ending in h). It snapshots that copy 34 times per
 * source image and writes the snapshots as numbered JPEGs into the temp folder. Any style or
 * position change sets clicked and calls startCache(0), which cancels the running tasks, clears
 * the temp folder and restarts the chain from file 0. The option button relies on finishedAllWork,
 * which is set only after Constant.allowedImages batches, before starting PlayActivity.
 */
package com.welvanor.valentine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.welvanor.valentine.R;
import com.welvanor.valentine.adapters.ListViewAdapter;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.welvanor.valentine.imageUtil.SCOTT_ScalingUtilities;
import com.welvanor.valentine.util.AudioMovieMaker;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.FirstMovieMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that hosts the preview, the style controls and the frame cache. Its non-static
 * ImageCreator reads the activity's hidden views directly, so each ImageCreator is tied to the
 * activity instance that created it.
 */
public class EditVideoActivity extends AppCompatActivity {

    /**
     * Folder "blur" under Helper.getPath holding image<n>.jpg files, read both by the preview and
     * by the cache builder; it is set in init.
     */
    static File blurFolder;
    /**
     * Paths of the blurred images; init points it at SwapActivity.alBlurPath, and its size bounds
     * the preview loop.
     */
    public static ArrayList<String> alBlurPath = new ArrayList<String>();
    /**
     * One lyric per image, taken from Constant.allyrics. Entry n is shown with blur image n, so
     * the list needs at least as many entries as alBlurPath and as Constant.allowedImages.
     */
    public static ArrayList<String> allyrics = new ArrayList<String>();
    public static ImageView ivmain, ivmainh;
    public static RelativeLayout relcapture, relcaptureh;
    public static int def = 0;
    /**
     * Dark overlay shown together with the progress box while the user waits for the cache.
     */
    public static View vblack;
    LinearLayout lheader, llyrics,l4btn,lpos,lbottom,llyricsh;
    TextView tvlyrics, tvlyrics2, header, txtstyle, txtcolor, themecolor,tvlyricsh, tvlyrics2h;
    View vspace,vspaceh;
    RelativeLayout reliv, relpbar;
    MediaPlayer mediaPlayer;
    String audioPath;
    Handler handler;
    ImageView ivmore, ivplay, ivpos, ivfont, ivtc, ivbc, ivtl, ivtr, ivbl, ivbr;
    Runnable runnable;
    Timer mTimer1;
    /**
     * playing is 1 while the preview loop runs and 0 after stopPreview. fps is the number of
     * seconds each image stays on screen, so 4 gives a 4000 ms step; it is copied to Constant.fps
     * before PlayActivity starts.
     */
    int playing = 1, width, height,fps = 4,relwidth,relheight;
    TextView lyrics;
    Animation animation,animation2,animation3,animation4;
    Context context;
    Typeface externalFont;
    /**
     * Set by any style or position change, so that the next startCache call cancels work and
     * clears the temp folder before restarting.
     */
    Boolean clicked;
    ImageCreator icreator;
    FrameImageSaver fisaver;
    /**
     * True once every batch of frame JPEGs is written; option() checks it to move on at once.
     */
    boolean finishedAllWork;
    /**
     * count is the number of finished batches and also the index of the blur image and lyric that
     * the next ImageCreator renders.
     */
    int count;
    /**
     * File number where the next batch of snapshots starts.
     */
    int image_count;
    /**
     * Index of the image the preview loop shows next.
     */
    int index;
    FFmpeg ffmpeg;
    /**
     * Current text and background colours, passed back to the colour picker as its starting value.
     */
    int text_color, bg_color, framePos;
    /**
     * Length of the silent video in seconds, computed in executeOnlyVideo and passed to
     * AudioMovieMaker.
     */
    long vduration;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font injection applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        context = EditVideoActivity.this;

        lyrics = findViewById(R.id.lyrics);
        txtstyle = findViewById(R.id.txtstyle);
        txtcolor = findViewById(R.id.txtcolor);
        themecolor = findViewById(R.id.themecolor);
        ivmore = findViewById(R.id.ivoption);

        // Screen size in pixels; forUI and the dialogs scale every dimension from a 1080x1920
        // reference using these values.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        header = findViewById(R.id.my_header_text);
        ivmain = findViewById(R.id.ivedit);
        llyrics = findViewById(R.id.linearlyrics);
        tvlyrics = findViewById(R.id.tvlyrics);
        tvlyrics2 = findViewById(R.id.tvlyrics2);
        relcapture = findViewById(R.id.relcapture);
        relpbar = findViewById(R.id.relpbar);
        reliv = findViewById(R.id.reliv);
        ivplay = findViewById(R.id.ivplay);
        vblack = findViewById(R.id.viewblack);
        lpos = findViewById(R.id.linearPos);
        lbottom = findViewById(R.id.linearbottom);
        l4btn = findViewById(R.id.linear4btn);
        ivpos = findViewById(R.id.ivtextpos);
        ivfont = findViewById(R.id.ivfont);
        ivtc = findViewById(R.id.ivtcolor);
        ivbc = findViewById(R.id.ivbcolor);
        ivtl = findViewById(R.id.ivtleft);
        ivtr = findViewById(R.id.ivtright);
        ivbl = findViewById(R.id.ivbleft);
        ivbr = findViewById(R.id.ivbright);
        vspace = findViewById(R.id.vspace);

        // The h views form a second copy of the preview layout that the preview loop never
        // updates. ImageCreator renders lyrics into it and snapshots it, so the visible preview
        // can keep running while frames are captured.
        vspaceh = findViewById(R.id.vspaceh);
        ivmainh= findViewById(R.id.ivedithidden);
        llyricsh=findViewById(R.id.linearlyricshidden);
        tvlyricsh= findViewById(R.id.tvlyricshidden);
        tvlyrics2h= findViewById(R.id.tvlyrics2hidden);
        relcaptureh= findViewById(R.id.relcaphidden);
        // forUI must run before init, because init's posted runnable sets the height on the lyric
        // layout params that forUI creates.
        forUI();

        init();
    }

    /**
     * Sizes the preview box, play button, lyric blocks and paddings from the screen size. Each
     * visible view and its hidden twin get the same params, so snapshots match the preview.
     */
    private void forUI() {

        LinearLayout.LayoutParams reliveparams;
        LinearLayout.LayoutParams lbottomparams;
        // With a 720-wide video, the preview box gets a fixed height equal to the screen width,
        // which makes it square; otherwise it takes the leftover height by weight 1 and the bottom
        // bar only wraps its content.
        if (Constant.VIDEO_WIDTH==720) {
            reliveparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
            lbottomparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        }else {
            reliveparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            reliveparams.weight=1;
            lbottomparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        // Example for a 720x1280 screen: the top margin is 20*1280/1920 = 13 px after integer
        // division, and the vertical padding is 11*1280/1920 = 7 px.
        reliveparams.setMargins(0,20*height/1920,0,0);
        reliv.setLayoutParams(reliveparams);
        reliv.setPadding(0,11*height/1920,0,11*height/1920);
        lbottom.setLayoutParams(lbottomparams);

        // The play button is a square 126/1080 of the screen width, for example 84 px on a 720 px
        // screen, centred in the preview.
        RelativeLayout.LayoutParams pbarparams= new RelativeLayout.LayoutParams(126*width/1080,126*width/1080);
        pbarparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivplay.setLayoutParams(pbarparams);

        // Lyrics start at top-left, matching the changePos(0) highlight set in init; the same
        // params object is shared by both lyric blocks.
        RelativeLayout.LayoutParams llyricsparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llyrics.setLayoutParams(llyricsparams);
        llyricsh.setLayoutParams(llyricsparams);

        // A right padding of 100/1080 of the width keeps lyrics off the right edge in the
        // left-aligned layouts; tright and bright move this padding to the left side.
        llyrics.setPadding(0, 20*height/1920, 100*width/1080, 0);
        llyricsh.setPadding(0, 20*height/1920, 100*width/1080, 0);

        LinearLayout.LayoutParams spaceparams=new LinearLayout.LayoutParams(2*width/1080,20*height/1920);
        vspace.setLayoutParams(spaceparams);
        vspaceh.setLayoutParams(spaceparams);


        tvlyrics2.setPadding(10 * width / 1080, 10 * width / 1080, 10 * width / 1080, 10 * width / 1080);
        tvlyrics2h.setPadding(10 * width / 1080, 10 * width / 1080, 10 * width / 1080, 10 * width / 1080);
        tvlyrics.setPadding(10 * width / 1080, 10 * width / 1080, 10 * width / 1080, 10 * width / 1080);
        tvlyricsh.setPadding(10 * width / 1080, 10 * width / 1080, 10 * width / 1080, 10 * width / 1080);

        // The position panel's existing params are edited in place before the first layout pass,
        // so no setLayoutParams call follows.
        ViewGroup.LayoutParams parampos = lpos.getLayoutParams();
        parampos.height = 169 * height / 1920;

    }

    /**
     * Loads FFmpeg, sets default colours, picks up the image and lyric lists and prepares the
     * audio. It then waits for the preview box to be measured before sizing it and starting both
     * the preview and the cache.
     */
    private void init() {


        header.setText(R.string.editvideo);

        loadFFmpeg();

        // These defaults only seed the colour picker; the text views keep their layout colours
        // until the user picks one.
        text_color = context.getResources().getColor(R.color.black);
        bg_color = context.getResources().getColor(R.color.whitetrans);

        clicked = false;
        finishedAllWork = false;

        // Reference assignment: these static fields point at the same list objects as
        // SwapActivity.alBlurPath and Constant.allyrics.
        alBlurPath = SwapActivity.alBlurPath;
        allyrics = Constant.allyrics;
        blurFolder = new File(Helper.getPath(context), "blur");


        // There are four separate instances so the visible and hidden lyric views each run their
        // own slide animation; setDefaultAnimation and setRightAnimation swap all four at once.
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);

        changePos(0);


        index = 0;

        mediaPlayer = new MediaPlayer();

        // The player is prepared synchronously so startPreview can call start directly; a failure
        // in setDataSource or prepare is only logged.
        if (Constant.audioPath != null) {
            audioPath = Constant.audioPath;

            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
            } catch (Exception e) {
                Helper.showLog("EEE", e.toString());
            }

        }


        index = 0;
        // Posted so it runs after the first layout, when relcapture has a real width and height.
        relcapture.post(new Runnable() {
            @Override
            public void run() {

                relheight = relcapture.getHeight();
                relwidth = relcapture.getWidth();


                // Only the first blur image is decoded, and only to get its fitted size; that size
                // is then used for the box for every image.
                Bitmap bitmap = BitmapFactory.decodeFile(blurFolder.getAbsolutePath() + "/image0" + ".jpg");
                Bitmap fitted = Helper.getBitmapResize(context,bitmap,relwidth,relheight);

                // Both capture boxes get the same size so the hidden snapshots line up with what
                // the user sees.
                relcapture.getLayoutParams().width = fitted.getWidth();
                relcapture.getLayoutParams().height = fitted.getHeight();

                relcaptureh.getLayoutParams().width = fitted.getWidth();
                relcaptureh.getLayoutParams().height = fitted.getHeight();

                // The lyric blocks take half the box height; the corner methods keep this height
                // when they rebuild the params.
                llyrics.getLayoutParams().height = fitted.getHeight() / 2;
                llyricsh.getLayoutParams().height = fitted.getHeight() / 2;


                // The preview starts first, then setListeners starts the frame cache from file 0.
                startPreview();
                setListeners();

            }
        });


    }

    /**
     * Resets the counters and flags and starts the cache chain at file 0. clicked is false here,
     * so nothing is cancelled or deleted.
     */
    public void setListeners() {
        count = 0;
        image_count = 0;
        clicked = false;
        finishedAllWork = false;
        startCache(image_count);

    }


    /**
     * Starts a repeating Handler step that shows one image and its lyric per fps seconds from
     * image 0, starting the audio if it is not playing. The step stops itself after the last
     * image.
     */
    public void startPreview() {

        index = 0;

        // fps 4 gives 4000 ms between images.
        final int delay = fps * 1000;

        // The Handler uses the calling thread's looper; every caller here is on the UI thread, so
        // each step runs there.
        handler = new Handler();
        runnable = new Runnable() {


            @Override
            public void run() {

                // Example with 3 images: the steps show 0, 1 and 2, and the fourth step resets
                // index and stops both the preview and the audio.
                if (index < alBlurPath.size()) {

                    // Because this step already runs on the UI thread, runOnUiThread executes the
                    // updater at once, so it shows index before the increment below.
                    runOnUiThread(new PreviewLyricsUpdater());

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }

                    index++;
                    playing = 1;
                    Log.d("fps",""+fps);
                    Log.d("1000fps",""+delay);
                    // Reposting this runnable keeps the loop going; stopPreview removes it.
                    handler.postDelayed(this, delay);
                } else {
                    index = 0;
                    stopPreview();
                }


            }

            // Shows the current preview frame and its lyrics.
            class PreviewLyricsUpdater implements Runnable {
                @Override

                public void run() {
                    // Clears the previous slide-in and hides the second line first, so setLyrics
                    // starts fresh animations on both text views.
                    tvlyrics.clearAnimation();
                    tvlyrics2.clearAnimation();
                    tvlyrics2.setText("");
                    tvlyrics2.setVisibility(View.GONE);
                    // Image n is read by the file name image<n>.jpg from the blur folder;
                    // alBlurPath only supplies the count.
                    ivmain.setImageURI(Uri.parse(blurFolder.getAbsolutePath() + "/image" + index + ".jpg"));
                    setLyrics(allyrics.get(index));
                    ivplay.setImageResource(R.drawable.btn_editpause);
                }
            }
        };

        handler.postDelayed(runnable, 0);

    }

    /**
     * Does nothing until startPreview has run once. Playing audio is stopped, then reset and
     * prepared again from Constant.audioPath, because a stopped MediaPlayer must be prepared
     * before start can be called; the next preview therefore plays the audio from the beginning.
     */
    public void stopPreview() {
        if (handler != null && runnable != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (Constant.audioPath != null) {
                    audioPath = Constant.audioPath;

                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audioPath);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        Helper.showLog("EEE", e.toString());
                    }

                }
            }
            playing = 0;
            ivplay.setImageResource(R.drawable.btn_editplay);
            // removeCallbacksAndMessages(null) also drops anything else posted to this handler.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);

        }

    }

    /**
     * Splits a lyric after its last full stop: the part up to and including the stop goes to the
     * first line, and the rest goes to a second line that also slides in. Example "Hello. World":
     * lastIndexOf gives 5, so x is 6, giving "Hello." and " World". "Hi." ends with the stop, so x
     * equals its length 3 and it stays on one line, as does any text with no stop.
     */
    public void setLyrics(String s) {
        if (s.contains(".")) {
            int x = s.lastIndexOf(".") + 1;

            if (x == s.length()) {
                tvlyrics.setText(s);
                tvlyrics2.setVisibility(View.GONE);
            } else {
                String s1 = s.substring(0, x);
                String s2 = s.substring(x, s.length());
                tvlyrics.setText(s1);
                tvlyrics2.setVisibility(View.VISIBLE);
                tvlyrics2.setText(s2);
                tvlyrics2.startAnimation(animation2);
            }
        } else {

            tvlyrics.setText(s);
            tvlyrics2.setVisibility(View.GONE);

        }
        // The first line always animates, whichever branch ran.
        tvlyrics.startAnimation(animation);
    }

    /**
     * Same split as setLyrics, applied to the hidden views with animation3 and animation4, so the
     * snapshots see the same line breaks and motion as the preview.
     */
    public void setLyricsHidden(String s) {
        if (s.contains(".")) {
            int x = s.lastIndexOf(".") + 1;

            if (x == s.length()) {
                tvlyricsh.setText(s);
                tvlyrics2h.setVisibility(View.GONE);
            } else {
                String s1 = s.substring(0, x);
                String s2 = s.substring(x, s.length());
                tvlyricsh.setText(s1);
                tvlyrics2h.setVisibility(View.VISIBLE);
                tvlyrics2h.setText(s2);
                tvlyrics2h.startAnimation(animation4);
            }
        } else {

            tvlyricsh.setText(s);
            tvlyrics2h.setVisibility(View.GONE);

        }
        tvlyricsh.startAnimation(animation3);
    }



    //:::::::::::::::::::::::::BOTTOM BUTTON FUNCTIONS:::::::::::::::::::::::::::::::::::





    public void play(View view) {
        // playing decides the direction. Pausing stops the loop and the audio; playing restarts
        // from the first image, not from where it paused.
        if (playing == 1) {

            ivplay.setImageResource(R.drawable.btn_editplay);
            stopPreview();
        } else {
            ivplay.setImageResource(R.drawable.btn_editpause);
            startPreview();
        }
    }

    public void nothing(View view) {

    }

    @Override
    public void onPause() {
        // Stopping the preview here halts the audio and the handler loop when the activity leaves
        // the foreground; the cache tasks are not cancelled.
        stopPreview();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Toggles the corner picker panel and highlights its button in the theme colour while the
     * panel is open.
     */
    public void position(View view) {

        if (lpos.getVisibility() == View.VISIBLE) {
            lpos.setVisibility(View.INVISIBLE);
            lyrics.setTextColor(getResources().getColor(R.color.white));
            ivpos.setColorFilter(getResources().getColor(R.color.white));
        } else {
            lpos.setVisibility(View.VISIBLE);
            lyrics.setTextColor(getResources().getColor(R.color.themecolor));
            ivpos.setColorFilter(getResources().getColor(R.color.themecolor));

        }
    }

    /**
     * Each style button closes the corner picker first so only one tool is highlighted.
     */
    public void font(View view) {
        closePos();
        font();
    }

    public void textcolor(View view) {
        closePos();
        selectColor(text_color, false);
    }

    public void bgcolor(View view) {
        closePos();
        selectColor(bg_color, true);
    }


    /**
     * Shows a centred font list dialog sized from a 900x1300 box on the 1080x1920 reference; on a
     * 720x1280 screen that is 600 by 866 px.
     */
    private void font() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.font_dialog, null, false);

        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);


        dialog.setContentView(dialogView);
        ListView spinlist = dialogView.findViewById(R.id.spinlist);
        ImageView ivclose = dialogView.findViewById(R.id.ivclose);
        LinearLayout llt = dialogView.findViewById(R.id.lineartitle);
        LinearLayout lld = dialogView.findViewById(R.id.lineardialog);
        TextView tvtit=dialogView.findViewById(R.id.tvtitle);

        LinearLayout.LayoutParams paramdialog = new LinearLayout.LayoutParams(900*width/1080, 1300*height/1920);
      Log.e("TAG", "font:--> "+1300*height/1920);
        paramdialog.gravity = Gravity.CENTER;
        lld.setLayoutParams(paramdialog);

        LinearLayout.LayoutParams paramtitle = new LinearLayout.LayoutParams(900*width/1080, 124*height/1920);
        llt.setLayoutParams(paramtitle);
        // The title's top padding is 1/35 of the scaled dialog height, for example 866/35 = 24 px
        // on a 1280 px screen.
        tvtit.setPadding(100*width/1080,1300*height/1920/35,0,0);

        LinearLayout.LayoutParams paramclose = new LinearLayout.LayoutParams(50*width/1080, 50*width/1080);
        paramclose.setMargins(0, 1300*height/1920/48, 60*width/1080, 0);

        ivclose.setLayoutParams(paramclose);

        ListViewAdapter listViewAdapter = new ListViewAdapter(context, Constant.font);
        spinlist.setAdapter(listViewAdapter);

        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        spinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The choice is stored in Constant.fontname. The file fonts/<name>.ttf must exist
                // in assets, or createFromAsset throws.
                Constant.fontname = Constant.font[position];

                externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + Constant.fontname + ".ttf");

                // All four text views get the font so the cached frames match the preview.
                tvlyrics.setTypeface(externalFont);
                tvlyrics2.setTypeface(externalFont);
                tvlyricsh.setTypeface(externalFont);
                tvlyrics2h.setTypeface(externalFont);

                // clicked makes startCache cancel the current tasks, wipe the temp folder and
                // rebuild every frame with the new font.
                clicked = true;
                startCache(0);
                dialog.dismiss();
            }
        });

        dialog.show();

        // Highlights the button while the dialog is open; the dismiss listener below restores
        // white whether the dialog closes by the X or by a pick.
        txtstyle.setTextColor(getResources().getColor(R.color.themecolor));
        ivfont.setColorFilter(getResources().getColor(R.color.themecolor));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ivfont.setColorFilter(getResources().getColor(R.color.white));
                txtstyle.setTextColor(getResources().getColor(R.color.white));
            }
        });

    }


    /**
     * Opens the colour picker seeded with the current colour; isBG decides whether the result
     * becomes the lyric background or the text colour. Both branches update the visible and hidden
     * views and rebuild the cache.
     */
    private void selectColor(int scolor, final boolean isBG) {

        final AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, scolor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                if (isBG) {
                    // Force full opacity for the background colour.
                    String colorString = "#ff" + Integer.toHexString(color).toUpperCase().substring(2);
                    // Example: a pick of 0x803366CC gives hex "803366cc", upper-cased to
                    // "803366CC". Dropping the first two digits leaves "3366CC", and "#ff3366CC"
                    // parses to the opaque colour 0xFF3366CC.
                    tvlyrics.setBackgroundColor(Color.parseColor(colorString));
                    tvlyrics2.setBackgroundColor(Color.parseColor(colorString));
                    // bg_color keeps the picked value, alpha included, as the next starting
                    // colour.
                    bg_color = color;

                    tvlyricsh.setBackgroundColor(Color.parseColor(colorString));
                    tvlyrics2h.setBackgroundColor(Color.parseColor(colorString));

                } else {
                    Log.e("scolor", "==>" + color);
                    tvlyrics.setTextColor(color);
                    tvlyrics2.setTextColor(color);
                    text_color = color;

                    tvlyricsh.setTextColor(color);
                    tvlyrics2h.setTextColor(color);
                }

                clicked = true;
                startCache(0);
                dialog.getDialog().dismiss();
            }
        });


        dialog.show();

        if (isBG) {
            themecolor.setTextColor(getResources().getColor(R.color.themecolor));
            ivbc.setColorFilter(getResources().getColor(R.color.themecolor));
        } else {
            ivtc.setColorFilter(getResources().getColor(R.color.themecolor));
            txtcolor.setTextColor(getResources().getColor(R.color.themecolor));
        }

        // The listener is set on the Dialog that AmbilWarnaDialog wraps, so dismissal by OK,
        // cancel or back all restore the white button.
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (isBG) {
                    themecolor.setTextColor(getResources().getColor(R.color.white));
                    ivbc.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    txtcolor.setTextColor(getResources().getColor(R.color.white));
                    ivtc.setColorFilter(getResources().getColor(R.color.white));
                }
            }
        });


    }

    /**
     * Moves both lyric blocks to the top-left corner, keeping their current height, then restarts
     * the preview from image 0 and rebuilds the cache with clicked set. The four corner methods
     * follow this pattern and differ only in the align rules, gravity, padding side, animation
     * direction and the index passed to changePos.
     */
    public void tleft(View view) { //TOP LEFT

        // The height is read from the current params so the half-box height set in init survives.
        RelativeLayout.LayoutParams llyricsparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llyrics.setLayoutParams(llyricsparams);
        llyrics.setHorizontalGravity(Gravity.START);
        llyrics.setVerticalGravity(Gravity.TOP);

        llyricsh.setLayoutParams(llyricsparams);
        llyricsh.setHorizontalGravity(Gravity.START);
        llyricsh.setVerticalGravity(Gravity.TOP);
        llyrics.setPadding(0, 20*height/1920, 100*width/1080, 0);
        llyricsh.setPadding(0, 20*height/1920, 100*width/1080, 0);

        // Left corners slide the lyrics in from the left.
        setDefaultAnimation();
        // Stopping and then starting restarts the preview from image 0 with the new layout and
        // animations.
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);

        changePos(0);
    }

    /**
     * Right corners mirror the 100/1080 padding to the left side and use slide-from-right.
     */
    public void tright(View view) {    //TOP RIGHT

        RelativeLayout.LayoutParams llyricsparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llyrics.setLayoutParams(llyricsparams);
        llyrics.setHorizontalGravity(Gravity.END);
        llyrics.setVerticalGravity(Gravity.TOP);
        llyricsh.setLayoutParams(llyricsparams);
        llyricsh.setHorizontalGravity(Gravity.END);
        llyricsh.setVerticalGravity(Gravity.TOP);
        llyrics.setPadding(100 *width/1080 , 20*height/1920, 0, 0);
        llyricsh.setPadding(100 *width/1080 , 20*height/1920, 0, 0);

        setRightAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);

        changePos(1);
    }

    /**
     * Bottom corners move the 20/1920 gap from the top padding to the bottom padding.
     */
    public void bleft(View view) {     //BOTTOM LEFT

        RelativeLayout.LayoutParams llyricsparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llyrics.setLayoutParams(llyricsparams);
        llyrics.setHorizontalGravity(Gravity.START);
        llyrics.setVerticalGravity(Gravity.BOTTOM);
        llyricsh.setLayoutParams(llyricsparams);
        llyricsh.setHorizontalGravity(Gravity.START);
        llyricsh.setVerticalGravity(Gravity.BOTTOM);
        llyrics.setPadding(0, 0, 100*width/1080, 20*height/1920);
        llyricsh.setPadding(0, 0, 100*width/1080, 20*height/1920);

        setDefaultAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);

        changePos(2);

    }

    public void bright(View view) {   //BOTTOM RIGHT

        RelativeLayout.LayoutParams llyricsparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llyricsparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llyrics.setLayoutParams(llyricsparams);
        llyrics.setHorizontalGravity(Gravity.END);
        llyrics.setVerticalGravity(Gravity.BOTTOM);
        llyricsh.setLayoutParams(llyricsparams);
        llyricsh.setHorizontalGravity(Gravity.END);
        llyricsh.setVerticalGravity(Gravity.BOTTOM);
        llyrics.setPadding(100*width/1080, 0, 0, 20*height/1920);
        llyricsh.setPadding(100*width/1080, 0, 0, 20*height/1920);

        setRightAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);

        changePos(3);
    }

    /**
     * Hides the picker and resets its button to white without toggling.
     */
    public void closePos() {
        lpos.setVisibility(View.INVISIBLE);
        lyrics.setTextColor(getResources().getColor(R.color.white));
        ivpos.setColorFilter(getResources().getColor(R.color.white));

    }

    /**
     * Highlights the chosen corner icon: 0 is top-left, 1 top-right, 2 bottom-left and 3
     * bottom-right; any other value leaves the icons unchanged.
     */
    public void changePos(int position) {

        switch (position) {

            case 0:
                //tl
                ivtl.setImageDrawable(getResources().getDrawable(R.drawable.top_left_red));
                ivtr.setImageDrawable(getResources().getDrawable(R.drawable.top_right));
                ivbl.setImageDrawable(getResources().getDrawable(R.drawable.bottom_left));
                ivbr.setImageDrawable(getResources().getDrawable(R.drawable.bottom_right));

                break;


            case 1:
                //tr
                ivtl.setImageDrawable(getResources().getDrawable(R.drawable.top_left));
                ivtr.setImageDrawable(getResources().getDrawable(R.drawable.top_right_red));
                ivbl.setImageDrawable(getResources().getDrawable(R.drawable.bottom_left));
                ivbr.setImageDrawable(getResources().getDrawable(R.drawable.bottom_right));
                break;

            case 2:
                //bl
                ivtl.setImageDrawable(getResources().getDrawable(R.drawable.top_left));
                ivtr.setImageDrawable(getResources().getDrawable(R.drawable.top_right));
                ivbl.setImageDrawable(getResources().getDrawable(R.drawable.bottom_left_red));
                ivbr.setImageDrawable(getResources().getDrawable(R.drawable.bottom_right));
                break;

            case 3:
                //br
                ivtl.setImageDrawable(getResources().getDrawable(R.drawable.top_left));
                ivtr.setImageDrawable(getResources().getDrawable(R.drawable.top_right));
                ivbl.setImageDrawable(getResources().getDrawable(R.drawable.bottom_left));
                ivbr.setImageDrawable(getResources().getDrawable(R.drawable.bottom_righ_red));
                break;
        }


    }


    /**
     * Stops the preview and shows the progress overlay. If every batch is already written, it
     * moves on at once. Otherwise the overlay stays, and the last FrameImageSaver callback calls
     * onImagesCreated when it finds the progress box visible.
     */
    public void option(View view) {
        stopPreview();
        vblack.setVisibility(View.VISIBLE);
        relpbar.setVisibility(View.VISIBLE);

        if (finishedAllWork) {
            onImagesCreated();
        }

    }

    /**
     * Builds the frame cache one batch at a time. ImageCreator captures 34 snapshots of the hidden
     * layout for blur image count, and FrameImageSaver writes them as image<start>.jpg to
     * image<start+33>.jpg in temp. Its callback calls startCache again with the next start until
     * Constant.allowedImages batches are done. Trace: startCache(0) writes image0 to image33 and
     * count becomes 1, then startCache(34) writes image34 to image67, and so on.
     */
    public void startCache(int startcount) {

        // With clicked set, the running tasks are cancelled, the temp folder is deleted and the
        // counters are reset before the new chain starts. A cancelled AsyncTask does not call
        // onPostExecute, so the old chain does not continue.
        if (clicked) {
            if (icreator != null) {
                icreator.cancel(true);
            }

            if (fisaver != null) {
                fisaver.cancel(true);
            }

            final File folder = new File(Helper.getPath(context), "temp");
            folder.mkdirs();

            Helper.deleteFolder(folder);

            count = 0;
            image_count = 0;
            clicked = false;
            finishedAllWork = false;

            Helper.showLog("CCC", "All Reset...");

        }

        icreator = null;
        fisaver = null;

        // The folder is created again after the reset so the saver has a directory to write into.
        final File folder = new File(Helper.getPath(context), "temp");
        folder.mkdirs();

        icreator = new ImageCreator(context, startcount, new Response() {
            @Override
            public void onFinished(int countImage, ArrayList<Bitmap> albitmap) {
                // countImage is the next batch's start index; FrameImageSaver subtracts 34 from it
                // to recover this batch's first file number.
                image_count = countImage;
                fisaver = new FrameImageSaver(context, folder, albitmap, image_count, new FrameImageSaver.Response() {
                    @Override
                    public void onFinished() {
                        Helper.showLog("CCC", image_count + " saved");

                        count++;
                        // Each finished batch bumps count, which also moves the next ImageCreator
                        // on to the next blur image and lyric.
                        if (count < Constant.allowedImages) {
                            startCache(image_count);
                        } else {
                            finishedAllWork = true;

                            // Playback opens here only if the user already pressed the option
                            // button; otherwise finishedAllWork lets option() do it later.
                            if (relpbar.getVisibility() == View.VISIBLE) {
                                onImagesCreated();
                            }
                        }

                    }
                });
                fisaver.execute();

            }
        });
        icreator.execute();

    }

    /**
     * Hides the overlay and opens PlayActivity with the current fps in Constant.fps, after setting
     * Constant.from to 0. With fps 0 it shows a message instead.
     */
    public void onImagesCreated() {
        vblack.setVisibility(View.GONE);
        relpbar.setVisibility(View.GONE);
        Constant.fps = fps;
        if (Constant.fps != 0) {
            Constant.from = 0;
            startActivity(new Intent(context, PlayActivity.class));
        } else {
            Helper.show(context, "FPS can't be 0.");
        }
    }

    /**
     * Builds a horizontal slide from fromx to tox over dur ms that stays at its end position.
     */
    public TranslateAnimation setAnimation(float fromx, float tox, long dur) {
        TranslateAnimation animate = new TranslateAnimation(fromx, tox, 0, 0);
        animate.setDuration(dur);
        animate.setFillAfter(true);
        return animate;
    }

    /**
     * Reloads all four animation fields so the visible and hidden lyrics slide in from the same
     * side.
     */
    public void setDefaultAnimation() {
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
    }

    public void setRightAnimation() {
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
    }

    /**
     * Runs an FFmpeg command through the library loaded in loadFFmpeg. Success hides the overlay
     * and failure is only logged; if a command is already running, the call returns after printing
     * the stack trace.
     */
    private void execFFmpegBinary(final String[] command) {


        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Helper.showLog("TTT", "Error : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    vblack.setVisibility(View.GONE);
                    relpbar.setVisibility(View.GONE);


                }

                @Override
                public void onProgress(String s) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }


    }

    private void loadFFmpeg() {
        // Gets the library's shared instance and loads its binary asynchronously; the result is
        // only logged, and on an unsupported device the exception is printed.
        ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    Helper.showLog("FFmpeg Load Failed");
                }

                @Override
                public void onSuccess() {
                    Helper.showLog("FFmpeg Load Successful");
                }

                @Override
                public void onFinish() {
                }

            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace();
        }
    }

    /**
     * Builds a video at <path>/<videoName>.mp4 with FirstMovieMaker. When done, on the UI thread,
     * it reads the video's duration, divides it by 1000 and chains into executeWithAudio; for
     * example, 12500 gives a vduration of 12 with integer division.
     */
    public void executeOnlyVideo() {

        final String videoPath = Helper.getPath(context) + "/" + Constant.videoName + ".mp4";

        relpbar.setVisibility(View.VISIBLE);
        new FirstMovieMaker(context,videoPath,"0.2",new FirstMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relpbar.setVisibility(View.GONE);

                        vduration = Helper.getDuration(context,videoPath)/1000;
                        Helper.showLog("TTT",vduration+" duration");

                        executeWithAudio();
                    }
                });
            }

            @Override
            public void onHalfDone() {

            }
        }).execute();

    }

    /**
     * Passes audioPath, the output <path>/<videoName>2.mp4 and vduration to AudioMovieMaker.
     * vduration is set only by executeOnlyVideo, which calls this method when done; the user sees
     * "Video Created" on completion.
     */
    public void executeWithAudio() {
        String outputPath = Helper.getPath(context) + "/" + Constant.videoName + "2.mp4";
        relpbar.setVisibility(View.VISIBLE);
        new AudioMovieMaker(context,audioPath,outputPath,vduration,new AudioMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relpbar.setVisibility(View.GONE);
                        Helper.show(context,"Video Created");
                    }
                });
            }

            @Override
            public void onHalfDone() {

            }
        }).execute();
    }

    public void back(View view) {
        // Stops the preview before running the back handling.
        stopPreview();
        onBackPressed();

    }

    /**
     * Stops the preview, cancels both cache tasks, deletes the temp folder and resets the
     * counters, as startCache does for a reset. Any exception is swallowed so the activity still
     * finishes.
     */
    @Override
    public void onBackPressed() {


        try {

            stopPreview();

            if (icreator != null) {
                icreator.cancel(true);
            }

            if (fisaver != null) {
                fisaver.cancel(true);
            }

            final File folder = new File(Helper.getPath(context), "temp");
            folder.mkdirs();

            Helper.deleteFolder(folder);

            count = 0;
            image_count = 0;
            clicked = false;
            finishedAllWork = false;

            Helper.showLog("CCC", "All Reset...");
        } catch (Exception e) {

        }

        super.onBackPressed();
        finish();
    }

    /**
     * Creates an ARGB_8888 bitmap of the view's current size, posts the draw to the UI thread,
     * sleeps 100 ms and returns the bitmap. It is called from ImageCreator's background thread, so
     * the bitmap holds the drawing only if the posted draw ran within that sleep. Called from the
     * UI thread, runOnUiThread draws at once. The view must have a nonzero width and height, since
     * createBitmap rejects zero sizes.
     */
    public static Bitmap getBitmapFromView(final Activity context, final View mainLayout) {



        final Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainLayout.draw(canvas);
            }
        });

        // Give the UI thread time to draw the view into the bitmap.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("ERRORRRR",e.getMessage());
        }

        return bitmap;
    }

    /**
     * Writes each bitmap of a list as image<i>.jpg, numbered from 0, at JPEG quality 100 after
     * resizing and centre-cropping it to Constant.VIDEO_WIDTH by VIDEO_HEIGHT, then reports back
     * on the UI thread. Unlike FrameImageSaver, it does not check for cancellation.
     */
    public static class FrameImageCreator extends AsyncTask<Void, Void, Void> {

        Context context;
        Response response;
        Bitmap bitmap;
        File file;
        ArrayList<Bitmap> albitmap;

        public FrameImageCreator(Context context, File file, ArrayList<Bitmap> albitmap, Response response) {
            this.context = context;
            this.file = file;
            this.albitmap = albitmap;
            this.response = response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            int size = albitmap.size();
            for (int i = 0; i < size; i++) {

                bitmap = albitmap.get(i);

                bitmap = Helper.resize(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                bitmap = SCOTT_ScalingUtilities.scaleCenterCrop(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                // File names start at 0 regardless of what is already in the folder; an existing
                // file with the same name is replaced.
                File imageFile = new File(file + "/image" + i + ".jpg");

                try {
                /* if the file already exists then delete it first*/
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                /* now save that in the file system */
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (Exception e) {
                    Helper.showLog("PPP", e.toString());
                }


            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }

        public interface Response {
            public void onFinished();
        }
    }

    /**
     * Writes one batch of snapshots, resized and centre-cropped to the video size, as JPEG quality
     * 50 under consecutive file numbers, then calls back on the UI thread.
     */
    public static class FrameImageSaver extends AsyncTask<Void, Void, Void> {

        Context context;
        Response response;
        Bitmap bitmap;
        File file;
        ArrayList<Bitmap> albitmap;
        int inumber;
        int bitmapIndex = 0;

        public FrameImageSaver(Context context, File file, ArrayList<Bitmap> albitmap, int inumber, Response response) {
            this.context = context;
            this.file = file;
            this.response = response;
            // The caller passes the index after the batch, so subtracting 34 gives the first file
            // number; passing 68 yields image34 to image67.
            this.inumber = inumber - 34;
            this.albitmap = albitmap;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            // i gives the file number while bitmapIndex walks the list from 0; both rise together,
            // so bitmap k goes to file inumber+k.
            for (int i = inumber; i < inumber + albitmap.size(); i++) {

                // Cancelled iterations are skipped, and a cancelled task does not reach
                // onPostExecute, so the chain stops.
                if (!isCancelled()) {
                    bitmap = albitmap.get(bitmapIndex);

                    bitmap = Helper.resize(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                    bitmap = SCOTT_ScalingUtilities.scaleCenterCrop(bitmap, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);

                    File imageFile = new File(file + "/image" + i + ".jpg");

                    try {
                /* if the file already exists then delete it first*/
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                /* now save that in the file system */
                        FileOutputStream out = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();
                    } catch (Exception e) {
                        Helper.showLog("PPP", e.toString());
                    }
                    bitmapIndex++;
                }


            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }

        public interface Response {
            void onFinished();
        }
    }

    /**
     * Inner class so it can read the activity's hidden views and count. onPreExecute puts blur
     * image count and lyric count into the hidden layout on the UI thread, then doInBackground
     * snapshots the hidden capture box 34 times.
     */
    public class ImageCreator extends AsyncTask<Void, Void, Void> {

        int icount;
        int returncount;
        Response response;
        Context context;
        ArrayList<Bitmap> albitmap = new ArrayList<>();
        File file;

        public ImageCreator(Context context, int icount, Response response) {
            this.context = context;
            this.response = response;
            this.icount = icount;
            // returncount starts at the batch start and gains one per snapshot, so a full batch
            // starting at 34 reports 68.
            returncount = icount;

            file = new File(Helper.getPath(context), "temp");
            file.mkdirs();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            albitmap.clear();


            tvlyricsh.clearAnimation();
            tvlyrics2h.clearAnimation();
            tvlyrics2h.setText("");
            tvlyrics2h.setVisibility(View.GONE);
            // count, not icount, picks the image, so batch k shows blur image k and lyric k.
            ivmainh.setImageURI(Uri.parse(blurFolder.getAbsolutePath() + "/image" + count + ".jpg"));
            setLyricsHidden(allyrics.get(count));



        }

        @Override
        public Void doInBackground(Void... params) {

                 // Each getBitmapFromView call waits at least 100 ms, so the 34 snapshots are
                 // spread over at least 3.4 seconds while the lyric animation started in
                 // onPreExecute runs.
                 for (int i = icount; i < (icount + 34); i++) {
                if (!isCancelled()) {
                    returncount++;
                    albitmap.add(getBitmapFromView(EditVideoActivity.this, relcaptureh));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hands the next start index and the bitmaps to startCache's callback on the UI
            // thread.
            response.onFinished(returncount, albitmap);
        }
    }

    /**
     * Callback from ImageCreator to startCache: count is the next file index and alBitmap holds
     * the snapshots in capture order.
     */
    interface Response {
        void onFinished(int count, ArrayList<Bitmap> alBitmap);
    }

}
