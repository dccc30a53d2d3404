/*
 * Builds fixed-size bitmaps from photos in two ways. scaleCenterCrop scales a bitmap until it
 * covers the target and cuts the overflow equally from both sides. convertSameSize stretches a
 * blurred copy of the covering bitmap over the whole target and draws the fitted bitmap centred on
 * top. The blur shrinks its source eight times in each direction, then runs one horizontal and one
 * vertical five-sample box pass over a pixel array, and returns the small result for the canvas to
 * stretch back up.
 */
package com.welvanor.valentine.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * bitmap scaling helpers for the video frames
 */
public class SCOTT_ScalingUtilities {
    /**
     * Integer division, so a 720 px wide source gives a 90 px wide blur buffer.
     */
    private static final int BLUR_DOWNSCALE = 8;
    /**
     * A radius of 2 makes each output pixel the average of 5 samples.
     */
    private static final int BLUR_RADIUS = 2;

    /*scales the source to cover newWidth x newHeight and crops it around its centre*/
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The larger factor makes both sides cover the target; e.g. 400x100 into 200x200 gives
        // factors 0.5 and 2, so scale 2, scaled 800x200, left -300, and 300 px are cut from each
        // side.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // A null source rect draws the whole bitmap into targetRect, and whatever lies outside
        // dest is clipped.
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /*the cropped bitmap blurred as background with the fitted bitmap centred over it*/
    public static Bitmap convertSameSize(Context context, Bitmap fitted, Bitmap cropped, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Bitmap blurred = blur(cropped);
        // The small blurred bitmap is stretched to the full size here, and the filter flag smooths
        // it further.
        canvas.drawBitmap(blurred, null, new Rect(0, 0, width, height), paint);
        blurred.recycle();

        // If the fitted bitmap is wider or taller than the target, left or top is negative and it
        // is cut on both sides.
        int left = (width - fitted.getWidth()) / 2;
        int top = (height - fitted.getHeight()) / 2;
        canvas.drawBitmap(fitted, left, top, paint);
        return result;
    }

    /*small blurred copy: scaled down, then box blurred; it is scaled up again when drawn*/
    private static Bitmap blur(Bitmap source) {
        // Math.max keeps at least one pixel for sources under 8 px, since a bitmap can't have a
        // zero size.
        int w = Math.max(1, source.getWidth() / BLUR_DOWNSCALE);
        int h = Math.max(1, source.getHeight() / BLUR_DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);

        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can hand back the source itself, e.g. for a 1x1 source, and the
        // caller's bitmap must not be recycled.
        if (small != source) {
            small.recycle();
        }

        // The passes alternate buffers: rows go from pixels into temp, then columns from temp back
        // into pixels, which builds the result.
        int[] temp = new int[w * h];
        boxBlur(pixels, temp, w, h, true);
        boxBlur(temp, pixels, w, h, false);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /*one pass of a box blur, along the rows or along the columns*/
    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int n = 2 * BLUR_RADIUS + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    // Indexes are clamped at the edges, so at x = 0 the samples for k = -2 and -1
                    // read column 0 again.
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + k));
                    int c = in[sy * w + sx];
                    // The unsigned shift keeps alpha in 0..255; five samples sum to at most 1275,
                    // far from overflow.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates, e.g. a channel sum of 1274 gives 254.
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
