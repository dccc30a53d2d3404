/*
 * Robolectric tests of the gallery picker, fed by image rows given to TestSupport.provideImages:
 * nine photos in the Trip bucket and one in Pets. One test opens a bucket and backs out twice; the
 * other selects photos, checks the limit of eight, removal through the selected strip and that
 * next starts SwapActivity only with exactly eight. Taps are sent as down and up touch events at
 * an item's centre rather than as clicks.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.valentine.activity.GalleryActivity;
import com.welvanor.valentine.activity.SwapActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The same toast appears both for a ninth selection and for next with fewer than eight.
     */
    static final String MESSAGE = "Select total 8 images to make a video";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    GalleryActivity gallery;
    RecyclerView folders, photos;
    List<String> trip = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // alselected is static, so it is cleared before each test.
        GalleryActivity.alselected.clear();
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Each Trip photo sits in its own folder, yet all nine rows share bucket id 1 and must
            // form one bucket.
            trip.add(TestSupport.photo(tmp.newFolder("Trip" + i), "p.jpg", 40, 30, 0xff0000ff));
            rows.add(new String[]{"1", "Trip", trip.get(i)});
        }
        rows.add(new String[]{"2", "Pets", TestSupport.photo(tmp.newFolder("Pets"), "cat.jpg", 30, 40, 0xffff0000)});
        TestSupport.provideImages(rows.toArray(new String[0][]));
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        folders = gallery.findViewById(R.id.rcvfolder);
        photos = gallery.findViewById(R.id.rcvphotos);
        // The folder list turning visible marks the end of loading.
        TestSupport.waitFor(() -> folders.getVisibility() == View.VISIBLE, 20);
    }

    View item(RecyclerView rv, int position) {
        // Idling 100 ms lets pending layout run; findViewByPosition gives null for a position that
        // isn't laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.getLayoutManager().findViewByPosition(position);
    }

    void tap(RecyclerView rv, int position) {
        View child = item(rv, position);
        // getLeft and getTop are relative to the RecyclerView, so x and y are the item's centre in
        // its coordinates.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, well short of a long press, so it counts as a
        // tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void foldersOpenTheirPhotosAndBackReturns() {
        // Ten rows but two bucket ids, so two folders.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) item(folders, 0).findViewById(R.id.tvfname)).getText().toString());
        assertEquals("Pets", ((TextView) item(folders, 1).findViewById(R.id.tvfname)).getText().toString());

        tap(folders, 1);
        assertEquals(View.GONE, folders.getVisibility());
        assertTrue(photos.isShown());
        assertEquals(1, photos.getAdapter().getItemCount());

        gallery.onBackPressed();
        assertTrue(folders.isShown());
        assertEquals(View.GONE, photos.getVisibility());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void selectsEightIntoTheStripAndNextNeedsEight() {
        tap(folders, 0);
        assertEquals(9, photos.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            // Nine taps: the first eight are selected and the ninth is refused with the toast.
            tap(photos, i);
        }
        assertEquals(MESSAGE, ShadowToast.getTextOfLatestToast());
        assertEquals(trip.subList(0, 8), GalleryActivity.alselected);
        RecyclerView strip = gallery.findViewById(R.id.rcvselected);
        assertTrue(strip.isShown());
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(photos, 0).findViewById(R.id.relselected).getVisibility());

        // Tapping 7 deselects it, leaving seven, so tapping 8 now fits: the selection becomes trip
        // 0..6 and 8.
        tap(photos, 7);
        tap(photos, 8);
        assertEquals(View.GONE, item(photos, 7).findViewById(R.id.relselected).getVisibility());
        // Closing strip item 0 removes trip 0, leaving trip 1..6 then trip 8, as the next
        // assertions check.
        item(strip, 0).findViewById(R.id.ivclose).performClick();
        assertEquals(trip.subList(1, 7), GalleryActivity.alselected.subList(0, 6));
        assertEquals(trip.get(8), GalleryActivity.alselected.get(6));
        assertEquals(View.GONE, item(photos, 0).findViewById(R.id.relselected).getVisibility());

        ShadowToast.reset();
        // With seven selected, next shows the toast and starts nothing.
        gallery.findViewById(R.id.ivoption).performClick();
        assertEquals(MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Reselecting photo 0 brings the count back to eight, so next starts SwapActivity and
        // finishes the gallery.
        tap(photos, 0);
        gallery.findViewById(R.id.ivoption).performClick();
        assertEquals(SwapActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }
}
