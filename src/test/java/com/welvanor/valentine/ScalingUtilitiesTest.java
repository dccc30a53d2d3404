/*
 * Checks two SCOTT_ScalingUtilities methods on solid-colour bitmaps: scaleCenterCrop must fill the
 * target and keep the middle, and convertSameSize must centre a photo over a background at the
 * target size.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welvanor.valentine.imageUtil.SCOTT_ScalingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalingUtilitiesTest {

    static Bitmap filled(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void scaleCenterCropCoversAndKeepsTheCentre() {
        // 400 x 200: green sides (cropped away), blue middle, red centre square
        Bitmap source = filled(400, 200, Color.GREEN);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 300, 200, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(150, 50, 250, 150, paint);

        // Taking 400x200 to 100x100 halves the height, which makes the width 200, and 50 is
        // cropped from each side. Source x 100..300 (blue) becomes 0..100, and the red square
        // 150..250 becomes 25..75. So x 3 and x 96 are blue and the centre is red.
        Bitmap out = SCOTT_ScalingUtilities.scaleCenterCrop(source, 100, 100);
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.BLUE, out.getPixel(3, 50));
        assertEquals(Color.BLUE, out.getPixel(96, 50));
    }

    @Test
    public void convertSameSizeCentresTheFittedPhotoOverTheBackground() {
        Bitmap fitted = filled(160, 90, Color.RED);
        Bitmap cropped = filled(200, 200, Color.BLUE);
        // The 160x90 red image must land centred and unscaled on the 200x200 output, at left 20
        // and top 55. So (22,57), just inside its corner, is red, (100,52), three rows above it,
        // is not, and the corner shows the blue background.
        Bitmap out = SCOTT_ScalingUtilities.convertSameSize(RuntimeEnvironment.getApplication(), fitted, cropped, 200, 200);
        // Both inputs are recycled before the pixels are read, so out must be a bitmap of its own,
        // not one of the inputs.
        fitted.recycle();
        cropped.recycle();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(Color.RED, out.getPixel(100, 100));
        assertEquals(Color.RED, out.getPixel(22, 57));
        assertNotEquals(Color.RED, out.getPixel(100, 52));
        assertEquals(Color.BLUE, out.getPixel(0, 0));
    }
}
