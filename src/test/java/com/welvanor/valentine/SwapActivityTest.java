/*
 * Tests the arrange screen with eight one-colour photos. It identifies cells and output images by
 * their centre colour, with a tolerance for JPEG loss. One test long-presses and drags a cell,
 * then checks the new order in alpath, the redrawn grid, and the blur images that next writes. The
 * other writes unreadable data into two of the photos and checks that eight blur images still come
 * out. Both set the video size to 720 and wait on the looper for background work.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welvanor.valentine.activity.AudioListActivity;
import com.welvanor.valentine.activity.GalleryActivity;
import com.welvanor.valentine.activity.SwapActivity;
import com.welvanor.valentine.dynamicGrid.DynamicGridView;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * A fixed screen size keeps the cell positions, and so the touch coordinates taken from them, the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SwapActivityTest {
    /**
     * Each photo has a distinct opaque colour, so the colour at a cell's or image's centre shows
     * which photo it holds.
     */
    static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffff00ff, 0xff00ffff, 0xff000000, 0xffffffff};

    /* colours alike within the loss of a JPEG */
    static boolean near(int a, int b) {
        // s = 0, 8 and 16 compare the blue, green and red bytes and ignore alpha. Each may differ
        // by at most 40, so 0xffff0000 and 0xfff01010 differ by 15, 16 and 16 and count as near.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((a >> s & 0xff) - (b >> s & 0xff)) > 40) {
                return false;
            }
        }
        return true;
    }

    static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole cell is drawn off screen and its middle pixel is sampled, so the check sees
        // what the cell actually displays.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /* a finger on the centre of a cell, through the window */
    static void touch(View root, int action, View cell) {
        int[] at = new int[2];
        // The cell's position in the window is used because the event is sent to the decor view
        // and passes through every parent, as a real finger would.
        cell.getLocationInWindow(at);
        touch(root, action, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f);
    }

    @Test
    public void arrangesByLongPressAndDragThenBuildsBlurImages() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            photos.add(TestSupport.photo(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg", 400, 300, COLORS[i]));
        }
        GalleryActivity.alselected = new ArrayList<>(photos);
        Constant.VIDEO_WIDTH = 720;
        Constant.VIDEO_HEIGHT = 720;
        SwapActivity activity = Robolectric.buildActivity(SwapActivity.class).setup().get();
        DynamicGridView grid = activity.findViewById(R.id.swapgv);

        // the grid shows the 8 photos in their order
        TestSupport.waitFor(() -> grid.getChildCount() == 8 && near(COLORS[7], centre(grid.getChildAt(7))), 20);
        for (int i = 0; i < 8; i++) {
            assertTrue("cell " + i, near(COLORS[i], centre(grid.getChildAt(i))));
        }

        // long-press the first photo, drag it over the third cell and lift
        View root = activity.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
        // long press fire, and the long press turns on edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(grid.isEditMode());
        touch(root, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        // Lifting the finger over the third cell drops the photo there and must end edit mode.
        touch(root, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertFalse(grid.isEditMode());
        // Photo 0 moves to cell 2, so photos 1 and 2 shift left one place: 1, 2, 0, 3, 4, 5, 6, 7.
        int[] order = {1, 2, 0, 3, 4, 5, 6, 7};
        for (int i = 0; i < 8; i++) {
            assertEquals(photos.get(order[i]), SwapActivity.alpath.get(i));
        }
        // The grid must redraw as well, with photo 0's colour now at cell 2.
        TestSupport.waitFor(() -> near(COLORS[0], centre(grid.getChildAt(2))), 20);

        // next builds the blur images in the new order and opens the song list
        activity.findViewById(R.id.ivoption).performClick();
        // Next builds the images in the background, so the test waits up to 60 seconds for the
        // song list to be started.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60);
        assertEquals(AudioListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 8; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(Helper.getPath(activity) + "/blur/image" + i + ".jpg");
            // Each blur image has the 720x720 size set above, and blur image i carries the colour
            // of photo order[i], so it follows the dragged order.
            assertEquals("720x720", bitmap.getWidth() + "x" + bitmap.getHeight());
            assertTrue("blur " + i, near(COLORS[order[i]], bitmap.getPixel(360, 360)));
        }
    }

    @Test
    public void photosThatDoNotDecodeStillLeaveEightBlurImages() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            photos.add(TestSupport.photo(dir, "p" + i + ".jpg", 400, 300, COLORS[i]));
        }
        // the first and the fourth are no images
        for (int i : new int[]{0, 3}) {
            try (FileOutputStream out = new FileOutputStream(photos.get(i))) {
                out.write("not an image".getBytes());
            }
        }
        GalleryActivity.alselected = photos;
        Constant.VIDEO_WIDTH = 720;
        Constant.VIDEO_HEIGHT = 720;
        SwapActivity activity = Robolectric.buildActivity(SwapActivity.class).setup().get();

        activity.findViewById(R.id.ivoption).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60);
        // The list still holds eight paths even though two photos could not be read.
        assertEquals(8, SwapActivity.alBlurPath.size());
        // a photo that does not decode takes the blur image of the one before it
        int[] from = {-1, 1, 2, 2, 4, 5, 6, 7};
        // The loop starts at 1 because photo 0 has no photo before it, so image 0 has no colour to
        // compare.
        for (int i = 1; i < 8; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(SwapActivity.alBlurPath.get(i));
            assertTrue("blur " + i, near(COLORS[from[i]], bitmap.getPixel(360, 360)));
        }
    }
}
