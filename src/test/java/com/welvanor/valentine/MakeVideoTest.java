package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.welvanor.valentine.activity.EditVideoActivity;
import com.welvanor.valentine.activity.PlayActivity;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {

    @Test
    public void doneJoinsTheFramesAndTheSongIntoASavedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installFfmpeg(app);
        TestSupport.mediaLengthsFromFfprobe();
        TestSupport.leaveForEdit(app, SwapActivityTest.COLORS);

        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
        edit.findViewById(R.id.ivoption).performClick();
        TestSupport.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, 300);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, Constant.from);

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView video = play.findViewById(R.id.videoview);
        TestSupport.waitFor(() -> shadowOf(video).getVideoPath() != null, 300);

        File[] saved = new File(Helper.getOutputPath(app)).listFiles();
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        assertEquals(path, shadowOf(video).getVideoPath());
        assertEquals("720\n720", TestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=width,height", path));
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(TestSupport.ffprobe("-show_entries", "stream=codec_type", path).split("\n")));
        double seconds = Double.parseDouble(TestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=duration", path));
        assertEquals(272.0 / Constant.fps, seconds, 0.5);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
