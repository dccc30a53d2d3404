/*
 * Tests video making from start to finish. The setup links the host's ffmpeg into the app's files,
 * lets ffprobe report media lengths, and leaves the eight blur images, lyrics and song that the
 * earlier screens would leave. One test goes through the edit screen's done button. The other two
 * open the play screen directly, once with nothing for the encoder to read and once with an
 * encoder that floods its error stream. Each test waits on the looper for background work to
 * finish, then checks the output folder and the VideoView.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.welvanor.valentine.activity.EditVideoActivity;
import com.welvanor.valentine.activity.PlayActivity;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /* ffmpeg, and what the arrange and song screens leave for the edit screen */
    @Before
    public void leaveForEdit() throws Exception {
        TestSupport.installFfmpeg(app);
        TestSupport.mediaLengthsFromFfprobe();
        TestSupport.leaveForEdit(app, SwapActivityTest.COLORS);
    }

    @Test
    public void doneJoinsTheFramesAndTheSongIntoASavedVideo() throws Exception {
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
        edit.findViewById(R.id.ivoption).performClick();
        // Done starts the play screen from background work, so the main looper is run until an
        // activity start is queued, with a limit of 300 seconds.
        TestSupport.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, 300);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // from 0 is the value the play screen sees when it is opened to make a video; My Creations
        // sets 1.
        assertEquals(0, Constant.from);

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView video = play.findViewById(R.id.videoview);
        // The test waits for the player's path as its sign that encoding finished and the result
        // was handed to the VideoView.
        TestSupport.waitFor(() -> shadowOf(video).getVideoPath() != null, 300);

        File[] saved = new File(Helper.getOutputPath(app)).listFiles();
        // The output folder must hold exactly one file, the saved video.
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        assertEquals(path, shadowOf(video).getVideoPath());
        // ffprobe prints one value per line, so the width and height of the first video stream
        // come back as "720\n720", the size leaveForEdit set.
        assertEquals("720\n720", TestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=width,height", path));
        // The file must hold exactly two streams, video first and then the song's audio.
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(TestSupport.ffprobe("-show_entries", "stream=codec_type", path).split("\n")));
        double seconds = Double.parseDouble(TestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=duration", path));
        // The video's length must equal 272 divided by Constant.fps within half a second. At 25
        // fps, for example, that is 10.88 s, so anything from 10.38 to 11.38 s passes.
        assertEquals(272.0 / Constant.fps, seconds, 0.5);
        // START shows that the play screen also began playing the new file.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /* the play screen as the edit screen's done opens it */
    private PlayActivity makeVideo() {
        // Setting from to 0 recreates the state that done leaves, so PlayActivity is built with no
        // intent and starts making a video.
        Constant.from = 0;
        return Robolectric.buildActivity(PlayActivity.class).setup().get();
    }

    @Test
    public void anEncoderThatFailsIsNotShownAsASavedVideo() throws Exception {
        // no frames in temp/: ffmpeg exits with an error
        PlayActivity play = makeVideo();
        // When the encoder fails, the only thing the test waits for is a toast, for up to 60
        // seconds.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 60);
        // After a failure the player must get no path, and the output folder must stay empty.
        assertNull(shadowOf((VideoView) play.findViewById(R.id.videoview)).getVideoPath());
        assertEquals(0, new File(Helper.getOutputPath(app)).listFiles().length);
    }

    @Test
    public void anEncoderThatWritesMuchOutputStillMakesTheVideo() throws Exception {
        // Eight one-colour 64x64 frames in temp/ give the encoder real input, so only the noise on
        // its error stream can make this test fail.
        for (int i = 0; i < 8; i++) {
            TestSupport.photo(new File(Helper.getPath(app), "temp"), "image" + i + ".jpg", 64, 64, SwapActivityTest.COLORS[i]);
        }
        // an ffmpeg that writes 1 MB of progress to its error stream before it encodes
        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        // The symlink from setup is deleted first; writing through it would overwrite
        // /usr/bin/ffmpeg itself instead of creating a new file.
        Files.delete(ffmpeg.toPath());
        // The script writes a million dots to the error stream, then execs the real ffmpeg with
        // the same arguments, so the video appears only if the app keeps reading that output while
        // the encoder runs.
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nhead -c 1000000 /dev/zero | tr '\\0' . >&2\nexec /usr/bin/ffmpeg \"$@\"\n".getBytes());
        // A newly written file lacks the execute bit, which the shell script needs in order to
        // run.
        ffmpeg.setExecutable(true);

        VideoView video = makeVideo().findViewById(R.id.videoview);
        TestSupport.waitFor(() -> shadowOf(video).getVideoPath() != null, 60);
        assertEquals(new File(Helper.getOutputPath(app)).listFiles()[0].getAbsolutePath(), shadowOf(video).getVideoPath());
    }
}
