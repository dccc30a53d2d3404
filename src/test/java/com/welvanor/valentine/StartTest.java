/*
 * Checks that Start.launch reaches HomeActivity under the VideoApplication class and shows both
 * the start and creations buttons.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welvanor.valentine.activity.HomeActivity;
import com.welvanor.valentine.font.VideoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithItsApplication() {
        Activity home = Start.launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(home.getApplication() instanceof VideoApplication);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivstart).getVisibility());
        // isShown also requires every ancestor to be visible, so it is a stronger check than the
        // visibility flag tested above.
        assertTrue(home.findViewById(R.id.ivcreation).isShown());
    }
}
