/*
 * Robolectric tests of the video editing screen, prepared with the eight colours of
 * SwapActivityTest.COLORS. One test checks the preview: the first photo and lyric line shown, the
 * MediaPlayer playing, and the play button pausing and resuming it with the matching icon. The
 * other changes the lyric position, font and text colour through the screen's controls and
 * dialogs, then waits for the background work to finish and checks the 272 frame files in temp.
 */
package com.welvanor.valentine;

import static com.welvanor.valentine.SwapActivityTest.COLORS;
import static com.welvanor.valentine.SwapActivityTest.centre;
import static com.welvanor.valentine.SwapActivityTest.near;
import static com.welvanor.valentine.SwapActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanor.valentine.activity.EditVideoActivity;
import com.welvanor.valentine.util.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    EditVideoActivity activity;

    /* what the swap and song screens leave */
    @Before
    public void prepare() throws Exception {
        TestSupport.mediaLengthsFromFfprobe();
        TestSupport.installFfmpeg(RuntimeEnvironment.getApplication());
        TestSupport.leaveForEdit(RuntimeEnvironment.getApplication(), COLORS);
        activity = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* leaving the screen stops its background work */
    @After
    public void leave() {
        tap(R.id.ivback);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets the work that handlers post run before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int playIcon() {
        // Gives the resource id of the play button's drawable, compared with btn_editplay and
        // btn_editpause.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivplay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewPlaysThePhotosWithTheirLyrics() {
        TextView lyrics = activity.findViewById(R.id.tvlyrics);
        // Read by reflection so the test asks the very player the activity uses whether it is
        // playing.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // the first photo with lyric line 0, playing
        assertEquals("line 0", lyrics.getText().toString());
        // The edit image must show COLORS[0], compared through near on the centre sample of the
        // view.
        assertTrue(near(COLORS[0], centre(activity.findViewById(R.id.ivedit))));
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.btn_editpause, playIcon());

        // pause, then play again
        tap(R.id.ivplay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.btn_editplay, playIcon());
        tap(R.id.ivplay);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.btn_editpause, playIcon());
    }

    @Test
    public void styleChangesApplyAndTheFramesAreRendered() throws Exception {
        TextView lyrics = activity.findViewById(R.id.tvlyrics);

        // a corner moves the lyrics
        tap(R.id.ivtextpos);
        // After ivtextpos, tapping ivbright must leave the lyrics layout aligned to the parent's
        // bottom and right.
        tap(R.id.ivbright);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.linearlyrics).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        // a font from the font dialog
        Object before = lyrics.getTypeface();
        tap(R.id.ivfont);
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView spin = fonts.findViewById(R.id.spinlist);
        // Picking font 5 must close the dialog; assertNotSame checks identity, so any other
        // Typeface object passes.
        spin.performItemClick(spin.getChildAt(5), 5, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fonts.isShowing());
        assertNotSame(before, lyrics.getTypeface());

        // a text colour picked in the colour picker
        tap(R.id.ivtcolor);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View satVal = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Touching at 80 % across and 20 % down the saturation and brightness square picks a
        // colour that differs from the current text colour, which the next assertion confirms
        // before OK is pressed.
        touch(satVal, MotionEvent.ACTION_DOWN, satVal.getWidth() * 0.8f, satVal.getHeight() * 0.2f);
        int picked = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(lyrics.getCurrentTextColor(), picked);
        // Only the positive button applies the picked colour to the lyrics.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, lyrics.getCurrentTextColor());

        // the 8 x 34 frames are rendered again into temp/
        File temp = new File(Helper.getPath(activity), "temp");
        // Polls the activity's finishedAllWork field until it is true, with 150 as the limit.
        TestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "finishedAllWork"), 150);
        // 272 = 8 photos x 34 frames, so the files run from image0.jpg to image271.jpg.
        for (int i = 0; i < 272; i++) {
            File image = new File(temp, "image" + i + ".jpg");
            assertTrue(image.getName(), image.isFile());
            // Every 34th file is the first frame of a photo, and i / 34 is that photo's index,
            // e.g. image68.jpg belongs to photo 2.
            if (i % 34 == 0) {
                // the first frame of each photo, 720 x 720, shows that photo
                Bitmap frame = BitmapFactory.decodeFile(image.getPath());
                assertEquals("720x720", frame.getWidth() + "x" + frame.getHeight());
                // (360, 180) lies on the vertical centre line in the top half of the 720x720
                // frame.
                assertTrue(image.getName(), near(COLORS[i / 34], frame.getPixel(360, 180)));
            }
        }
    }
}
