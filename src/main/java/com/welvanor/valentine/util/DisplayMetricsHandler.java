/*
 * Reads the screen width in pixels from the system resources, so no Context is needed.
 */
package com.welvanor.valentine.util;

import android.content.res.Resources;

public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
