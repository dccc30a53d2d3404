/*
 * Robolectric tests of the song list: fourteen songs listed by name, each row's play button
 * switching its own icon between play and pause, and a tapped row loading its lyrics, copying its
 * song to storage and opening the editor. Setup clears the static lyrics list and audio path in
 * Constant before building the activity, so every test starts from empty state.
 */
package com.welvanor.valentine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanor.valentine.activity.AudioListActivity;
import com.welvanor.valentine.activity.EditVideoActivity;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    AudioListActivity activity;
    ListView list;

    @Before
    public void open() {
        TestSupport.mediaLengthsFromFfprobe();
        Constant.allyrics = new ArrayList<>();
        Constant.audioPath = null;
        activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        list = activity.findViewById(R.id.lvsongs);
        // Runs posted main-thread work so the rows are laid out before tests read the list's
        // children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the row's icon drawable was made from; row is a child index, which
     * equals the list position only while the list sits at the top.
     */
    int icon(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ImageView go = list.getChildAt(row).findViewById(R.id.ivgo);
        return shadowOf(go.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheFourteenSongsByName() {
        String[] expected = {"Banja re ko ghar", "Chand sifarish", "Halka halka", "Har sham ankho par", "Itni mohabbat",
                "Khaab", "Ki sang tere paniyon", "La la la", "Mahive", "Mana ke ham yaar nahi", "Mile ho tum",
                "Tera fitoor", "Tujo mila", "Wada karo"};
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            // setSelection brings row i on screen; only visible rows exist as children, hence the
            // offset by the first visible position.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView name = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tvlist);
            names[i] = name.getText().toString();
        }
        assertArrayEquals(expected, names);
    }

    @Test
    public void playAndPauseSwitchTheRowIcon() {
        assertEquals(R.drawable.play, icon(1));
        list.getChildAt(1).findViewById(R.id.ivgo).performClick();
        assertEquals(R.drawable.pause, icon(1));
        // Starting row 1 must leave row 0 showing play.
        assertEquals(R.drawable.play, icon(0));
        // A second click on the same row pauses it again.
        list.getChildAt(1).findViewById(R.id.ivgo).performClick();
        assertEquals(R.drawable.play, icon(1));
    }

    @Test
    public void tappedSongLoadsLyricsCopiesSongAndOpensEdit() throws Exception {
        // Position 2 is "Halka halka" in the expected order, so its lyrics and mp3 are checked
        // below.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // The editor start is polled for, with 30 as the waitFor limit, because it is not recorded
        // within the click itself.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30);
        assertEquals(EditVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Files.readAllLines(Paths.get("src/main/assets/lyrics/halka_halka")), Constant.allyrics);
        File song = new File(Helper.getPath(activity), "audio/halka_halka.mp3");
        assertEquals(song.getPath(), Constant.audioPath);
        // The copy under the audio folder must match the raw resource byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/halka_halka.mp3")), Files.readAllBytes(song.toPath()));
    }
}
