/*
 * Robolectric tests of the home screen: share, rate and privacy buttons start the expected
 * intents, back shows an exit dialog whose no-thanks button finishes the activity, and start asks
 * for storage permissions and then shows a type dialog that sets Constant.VIDEO_WIDTH and
 * VIDEO_HEIGHT and opens the gallery. The activity is built in a field initialiser, so every test
 * gets a new one.
 */
package com.welvanor.valentine;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.welvanor.valentine.activity.GalleryActivity;
import com.welvanor.valentine.activity.HomeActivity;
import com.welvanor.valentine.activity.PrivacyPolicyScreen;
import com.welvanor.valentine.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=com.welvanor.valentine";

    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    /**
     * getNextStartedActivity also removes the intent it returns, so each tap reads its own start,
     * or null if none.
     */
    Intent tap(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void shareRateAndPrivacyOpenTheirScreens() {
        Intent share = tap(R.id.share);
        // Sharing is wrapped in a chooser whose inner intent sends plain text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        Intent rate = tap(R.id.rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The first rate tap uses the market: scheme.
        assertEquals("market://details?id=com.welvanor.valentine", rate.getDataString());

        // no store app: only a browser handles the link
        Application app = home.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        // checkActivities(true) makes starting an intent with no matching activity fail, so the
        // market link fails and only the web link, matched by the fake browser, can start.
        shadowOf(app).checkActivities(true);
        assertEquals(STORE, tap(R.id.rateus).getDataString());

        Intent privacy = tap(R.id.privacy);
        assertEquals(PrivacyPolicyScreen.class.getName(), privacy.getComponent().getClassName());
        // The privacy intent itself builds PrivacyPolicyScreen, whose text must equal the
        // privacy_policy string.
        TextView policy = Robolectric.buildActivity(PrivacyPolicyScreen.class, privacy).setup().get().findViewById(R.id.tvprivacy);
        assertTrue(policy.isShown());
        assertEquals(home.getString(R.string.privacy_policy), policy.getText().toString());
    }

    @Test
    public void backShowsExitDialogAndNoThanksCloses() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back alone must not finish the activity while the dialog shows.
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.nothnks).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    /**
     * Clicks a view in the latest dialog and returns the intent that started, if any.
     */
    Intent pickType(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startAsksPermissionThenTypeOpensGallery() {
        // Robolectric records the permission request as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(R.id.ivstart).getAction());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)));
        shadowOf(home.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED; the shadow grants the
        // permissions first so later checks agree.
        home.onRequestPermissionsResult(1, asked, new int[asked.length]);

        // The square type sets a 720x720 video.
        Intent gallery = pickType(R.id.ivsquare);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(720, Constant.VIDEO_WIDTH);
        assertEquals(720, Constant.VIDEO_HEIGHT);

        // Permissions are granted by now, so the second start shows the type dialog, where the
        // full type sets 1080x1920.
        home.findViewById(R.id.ivstart).performClick();
        assertEquals(GalleryActivity.class.getName(), pickType(R.id.ivfull).getComponent().getClassName());
        assertEquals(1080, Constant.VIDEO_WIDTH);
        assertEquals(1920, Constant.VIDEO_HEIGHT);
    }
}
