/*
 * Covers the My Creations list. openFromHome grants storage permission, taps Home's creations
 * button, checks the recorded intent and builds the list screen from it. The tests check the
 * empty-state text, a grid filled from files in the output folder, a tap that hands a path to the
 * play screen, and a refresh when the screen is shown again.
 */
package com.welvanor.valentine;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.welvanor.valentine.activity.HomeActivity;
import com.welvanor.valentine.activity.MyCreationActivity;
import com.welvanor.valentine.activity.PlayActivity;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /* Home's My Creations button, as a person with the storage permission taps it */
    private ActivityController<MyCreationActivity> openFromHome() {
        // Permission is granted before Home starts, so the tap opens the list directly instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ivcreation).performClick();
        // Robolectric records started activities instead of launching them, so the test takes the
        // intent and builds the next screen from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, Constant.from);
        // The controller is returned, not the activity, so a test can drive the lifecycle further.
        return Robolectric.buildActivity(MyCreationActivity.class, intent).setup();
    }

    @Test
    public void noVideosShowsTheNothingText() {
        MyCreationActivity activity = openFromHome().get();
        // With an empty output folder, the nothing text is visible and the grid has no items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnodata).getVisibility());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gvvideo)).getCount());
    }

    @Test
    public void savedVideosAreListedAndATappedOnePlays() throws Exception {
        File folder = new File(Helper.getOutputPath(RuntimeEnvironment.getApplication()));
        // Empty files are enough; the assertions below need only that two files named like videos
        // exist.
        new File(folder, "Video_1.mp4").createNewFile();
        new File(folder, "Video_2.mp4").createNewFile();

        MyCreationActivity activity = openFromHome().get();
        GridView grid = activity.findViewById(R.id.gvvideo);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvnodata).getVisibility());

        // Position 1 is tapped instead of 0, so the path passed on must be the tapped item's and
        // not simply the first.
        grid.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The grid's items are path strings, so the expected path is read back from the grid and
        // no sort order is assumed.
        String path = (String) grid.getItemAtPosition(1);
        assertEquals(path, intent.getStringExtra("path"));

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView video = play.findViewById(R.id.videoview);
        // The play screen must play the path from the "path" extra as soon as it is set up.
        assertEquals(path, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aVideoMadeWhileAwayIsListedOnReturn() throws Exception {
        // The file is created after the list has been built, so it can appear only if the list
        // refreshes on the way back.
        ActivityController<MyCreationActivity> controller = openFromHome();
        new File(Helper.getOutputPath(RuntimeEnvironment.getApplication()), "Video_1.mp4").createNewFile();
        // Pause, stop, restart, start and resume replay leaving the screen and returning to it.
        MyCreationActivity activity = controller.pause().stop().restart().start().resume().get();

        GridView grid = activity.findViewById(R.id.gvvideo);
        // After the return the grid is visible and the nothing text is gone, so the empty state
        // has been switched off.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvnodata).getVisibility());
        grid.performItemClick(null, 0, 0);
        // Tapping the only item must send its path on.
        assertEquals(grid.getItemAtPosition(0), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }
}
