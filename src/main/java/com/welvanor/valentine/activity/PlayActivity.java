/*
 * Either builds a new video and plays it, or plays a file that already exists. When Constant.from
 * is 0, onCreate runs makeVideo, which shows the progress bar, points the static folderpath at
 * work/temp and has FirstMovieMaker write an mp4 into the work folder. When that finishes, it
 * passes the clip's length in seconds to AudioMovieMaker, which writes a timestamped file with
 * Constant.audioPath into the My Creations folder, and then plays that file. Any other value of
 * Constant.from plays the path given in the intent extra "path".
 */
package com.welvanor.valentine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.valentine.R;
import com.welvanor.valentine.util.AudioMovieMaker;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.FirstMovieMaker;
import com.welvanor.valentine.util.Helper;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * makes the video from the frames of the edit screen and the song (Constant.from == 0),
 * or plays a saved video given by the extra "path"
 */
public class PlayActivity extends AppCompatActivity {

    /* the folder of the frames, read by FirstMovieMaker */
    public static String folderpath;
    VideoView videoView;
    RelativeLayout relpbar;
    Context context;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping happens here, before any layout is inflated, so that the Calligraphy fonts
        // reach the views set in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // The activity is kept in a field so that the anonymous callbacks below can use it,
        // because inside them this refers to the callback.
        context = this;
        videoView = findViewById(R.id.videoview);
        relpbar = findViewById(R.id.relpbar);

        if (Constant.from == 0) {
            makeVideo();
        } else {
            play(getIntent().getStringExtra("path"));
        }
    }

    private void makeVideo() {
        relpbar.setVisibility(View.VISIBLE);
        // This is assigned before FirstMovieMaker is built, so the maker starts with the frames
        // folder already set.
        folderpath = Helper.getPath(context) + "/temp";
        final String videoPath = Helper.getPath(context) + "/" + Constant.videoName + ".mp4";

        new FirstMovieMaker(context, videoPath, String.valueOf(Constant.fps), new FirstMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                // The milliseconds are turned into whole seconds by integer division, for example
                // 12,700 ms gives 12. The result is 0 when the file cannot be read.
                long duration = Helper.getDuration(context, videoPath) / 1000;
                // The current time in the name gives each saved video a separate file instead of
                // overwriting the last one.
                final String outputPath = new File(Helper.getOutputPath(context), "Video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

                // This step is nested in the first callback, so the audio pass starts only after
                // the silent video has been written and its length is known.
                new AudioMovieMaker(context, Constant.audioPath, outputPath, duration, new AudioMovieMaker.VideoResponse() {
                    @Override
                    public void onFinished() {
                        // The progress bar is hidden before playback so that it does not cover the
                        // video.
                        relpbar.setVisibility(View.GONE);
                        play(outputPath);
                    }

                    @Override
                    public void onHalfDone() {
                    }
                }).execute();
            }

            @Override
            public void onHalfDone() {
            }
        }).execute();
    }

    private void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void nothing(View view) {
    }
}
