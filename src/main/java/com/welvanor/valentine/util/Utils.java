/*
 * Rate-limits two independent keys in the "banner" preferences file. A check returns true and
 * records the current time only when at least 60 s have passed since the last accepted check for
 * that key.
 */
package com.welvanor.valentine.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/* times the overlay over the ad banners: it is lifted at most once a minute */
public class Utils {

    private static final long INTERVAL = 60 * 1000;
    SharedPreferences preferences;

    public Utils(Activity activity) {
        preferences = activity.getSharedPreferences("banner", Context.MODE_PRIVATE);
    }

    public boolean checkTimeB() {
        return checkTime("banner_g");
    }

    public boolean checkTimeBf() {
        return checkTime("banner_fb");
    }

    private boolean checkTime(String key) {
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so the first call passes. With a stored value of 10,000 and
        // now = 50,000, the gap is 40,000 < 60,000, so the call returns false and nothing is
        // stored.
        if (now - preferences.getLong(key, 0) < INTERVAL) {
            return false;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate second call already sees the new time.
        preferences.edit().putLong(key, now).apply();
        return true;
    }
}
