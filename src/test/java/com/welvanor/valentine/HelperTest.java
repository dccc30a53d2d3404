/*
 * Robolectric tests of Helper: recursive folder deletion, resizing that keeps the aspect ratio,
 * and grouping of image rows into buckets. Rows go to TestSupport.provideImages as id, name and
 * path.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvanor.valentine.util.Bucket;
import com.welvanor.valentine.util.Helper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deleteFolderRemovesNestedFolders() throws Exception {
        File work = tmp.newFolder("work");
        // A file two folders deep and an empty temp folder mean deletion must work through
        // non-empty nested folders.
        TestSupport.photo(new File(work, "blur/a"), "image0.jpg", 4, 4, 0);
        assertTrue(new File(work, "temp").mkdir());
        Helper.deleteFolder(work);
        assertFalse(work.exists());
    }

    @Test
    public void resizeFitsInsideKeepingAspect() {
        // 400x100 into 200x300: the factor is min(0.5, 3) = 0.5, giving 200x50; for 100x400 it is
        // min(2, 0.75) = 0.75, giving 75x300.
        Bitmap wide = Helper.resize(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200, 300);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = Helper.resize(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 200, 300);
        assertEquals(75, tall.getWidth());
        assertEquals(300, tall.getHeight());
    }

    @Test
    public void imageBucketsGroupRowsByFolder() {
        // Two of the three rows share id 1, so two buckets are expected; the Trip bucket keeps the
        // first row's path /p/a.jpg, not /p/c.jpg.
        TestSupport.provideImages(new String[]{"1", "Trip", "/p/a.jpg"}, new String[]{"2", "Pets", "/q/b.jpg"},
                new String[]{"1", "Trip", "/p/c.jpg"});
        List<Bucket> buckets = Helper.getImageBuckets(context);
        assertEquals(2, buckets.size());
        assertEquals("1", buckets.get(0).getId());
        assertEquals("Trip", buckets.get(0).getName());
        assertEquals("/p/a.jpg", buckets.get(0).getPath());
        assertEquals("Pets", buckets.get(1).getName());
        assertEquals("/q/b.jpg", buckets.get(1).getPath());
    }

    @Test
    public void imageBucketsEmptyWithoutCursor() {
        // With no rows provided, the result is an empty list rather than null.
        assertTrue(Helper.getImageBuckets(context).isEmpty());
    }
}
