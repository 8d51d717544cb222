/*
 * Writes two tagged songs into a fresh folder on external storage, scans them, opens the music tab
 * and follows its search button into ActivitySearch. Text typed into the screen's SearchView
 * should narrow the results list to the one matching song. Tapping that result should start it
 * playing.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.DialogKit;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MusicTabTest;
import com.prisario.mediaplayer.view.SearchView;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The music tab's search: the typed text filters the songs, and a tapped result plays. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    @Test
    public void typedQueryListsMatchingSongsAndATapPlaysIt() throws Exception {
        MusicTabTest.grant();
        // The nanoTime suffix gives each run its own folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "S" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Sierra", "Ann", "First");
        MusicTabTest.song(dir, "b.mp3", "Tango", "Bob", "Second");
        DialogKit.scan();
        LocalAudioFragment tab = MusicTabTest.openMusicTab();
        tab.getView().findViewById(R.id.main_title_image_search).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
        ActivitySearch screen = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerview);

        SearchView search = findSearchView(screen.getWindow().getDecorView());
        // Leading and trailing spaces and upper case still match "Sierra" but not "Tango". The
        // search therefore trims the query and ignores case.
        search.getEditText().setText(" SIER ");
        // The tracks header shows the match count, here one.
        DialogKit.withText(list, screen.getString(R.string.tracks) + " (1)");
        DialogKit.without(list, "Tango");
        DialogKit.click(list, "Sierra");
        // Playback can take several settle rounds to start; the loop stops as soon as it plays,
        // capped at 100 rounds.
        for (int i = 0; i < 100 && !PlayerManager.getInstance().isPlaying(); i++) DialogKit.settle();
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals("Sierra", PlayerManager.getInstance().getCurrentItem().getTitle());
    }

    /**
     * Depth-first walk of the view tree that returns the first SearchView met, or null if there is
     * none.
     */
    private static SearchView findSearchView(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SearchView found = findSearchView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
