/*
 * Exercises playlists from the music tab: creating, filling, reordering, editing, playing, and
 * adding a song from a song's menu. Each test writes its own songs into a uniquely named folder
 * and scans them into the library. It then drives the screens in the same pattern: tap, settle or
 * idle, take the next started activity with next, and build it. The results are read back from the
 * playlists page rows, from MediaQuery and from PlayerManager. create, userLists and drag hold the
 * repeated steps of the first test. The second test deletes every playlist afterwards, because the
 * first compares the exact list of user playlists.
 */
package com.prisario.music.activity;

import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.CommonDialog;
import app.dialog.DialogKit;
import app.dialog.NewPlaylistDialog;
import app.dialog2.MediaItemMenuDialog;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MusicTabTest;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** A playlist made on the playlists page: filled, moved above another, a song removed, then played. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Test
    public void playlistIsCreatedFilledReorderedEditedAndPlayed() throws Exception {
        MusicTabTest.grant();
        // System.nanoTime makes the folder name new on every run, so files from an earlier run are
        // not scanned in.
        File dir = new File(Environment.getExternalStorageDirectory(), "P" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Alpha", "Ann", "First");
        MusicTabTest.song(dir, "b.mp3", "Beta", "Bob", "Second");
        DialogKit.scan();
        LocalAudioFragment tab = MusicTabTest.openMusicTab();
        Activity main = tab.getActivity();
        // Page 5 is the playlists page that create adds to and userLists reads.
        View page = MusicTabTest.page(tab, 5);
        create(main, page, "Trip", "Alpha", "Beta");
        create(main, page, "Home", "Beta");
        // Playlists are listed in the order they were created until the drag below changes it.
        assertEquals("[Trip, Home]", userLists(page));
        withText(page, main.getString(R.string.my_favrite));

        // Select opens the playlist editor; the handle drags Home above Trip.
        main.findViewById(R.id.main_title_image_more).performClick();
        // The more button opens a popup menu; the latest popup window's content is its ListView.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View select = withText(menu, main.getString(R.string.select));
        menu.performItemClick(select, menu.getPositionForView(select), 0);
        ActivityPlaylistEdit edit = next(main, ActivityPlaylistEdit.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        View home = DialogKit.row(rows, "Home");
        // Moves Home up by its own height plus 2 pixels, just past the row above it. For example,
        // with rows 100 px high, dy is -102.
        drag(rows, home, -home.getHeight() - 2);
        // Gives delayed work after the drop time to run before the page is read again.
        idle(1600);
        settle();
        MusicTabTest.page(tab, 5);
        assertEquals("[Home, Trip]", userLists(page));

        // In the playlist, Alpha is removed; play starts the rest.
        DialogKit.click(page, "Trip");
        ActivityPlaylistMusic trip = next(main, ActivityPlaylistMusic.class);
        trip.findViewById(R.id.musicset_edit).performClick();
        ActivityEdit songs = next(trip, ActivityEdit.class);
        ListView list = songs.findViewById(R.id.list_view);
        View alpha = DialogKit.row(list, "Alpha");
        // Selects Alpha, so the remove action applies only to that row.
        list.performItemClick(alpha, list.getPositionForView(alpha), 0);
        withText(songs.findViewById(R.id.list_actions), songs.getString(R.string.remove_from_list)).performClick();
        // Removal asks for confirmation in a CommonDialog; OK carries it out.
        fragment(songs, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Closes the editor to return to the playlist screen, which must now still list Beta.
        songs.finish();
        settle();
        withText(trip.findViewById(R.id.main_fragment_container), "Beta");
        trip.findViewById(R.id.musicset_play).performClick();
        settle();
        PlayerManager player = PlayerManager.getInstance();
        assertTrue(player.isPlaying());
        assertEquals("Beta", player.getCurrentItem().getTitle());
        // One item in the queue shows the removed Alpha was not played with the rest.
        assertEquals(1, player.getItemCount());
    }

    @Test
    public void songMenuAddsTheSongToTheChosenPlaylist() throws Exception {
        MusicTabTest.grant();
        File dir = new File(Environment.getExternalStorageDirectory(), "Q" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Quebec", "Ann", "First");
        MusicTabTest.song(dir, "b.mp3", "Romeo", "Bob", "Second");
        DialogKit.scan();
        MediaSet road = MediaQuery.createSet("Road", 0);
        MediaQuery.createSet("Work", 0);
        // The try/finally makes the playlist cleanup run even when an assertion fails.
        try {
            addFromSongMenu(road);
        } finally {
            MediaQuery.deleteSets(MediaQuery.querySets(0, false, false)); // the other test counts the lists
        }
    }

    private static void addFromSongMenu(MediaSet road) throws Exception {
        LocalAudioFragment tab = MusicTabTest.openMusicTab();
        Activity main = tab.getActivity();
        // The menu button on Romeo's row on the first page opens MediaItemMenuDialog for that
        // song.
        DialogKit.row(MusicTabTest.page(tab, 0), "Romeo").findViewById(R.id.music_item_menu).performClick();
        DialogKit.click(fragment((androidx.fragment.app.FragmentActivity) main, MediaItemMenuDialog.class).getView(), main.getString(R.string.add_to_list));
        ActivityPlaylistSelect select = next(main, ActivityPlaylistSelect.class);
        // Only Road is picked; Work stays unselected.
        DialogKit.click(select.findViewById(R.id.recyclerview), "Road");
        select.findViewById(R.id.add_to_list).performClick();
        // Adding finishes the screen after background work, so this polls for up to 200 settle
        // rounds.
        for (int i = 0; i < 200 && !select.isFinishing(); i++) {
            settle();
        }
        assertTrue(select.isFinishing());
        // Road must hold exactly the one song added from the menu.
        assertEquals("[Romeo]", DialogKit.titles(MediaQuery.queryItems(0, road, false)));
    }

    /** The page's add button: a name, then the songs picked on the selection screen. */
    private static void create(Activity main, View page, String name, String... titles) throws Exception {
        // The add button opens NewPlaylistDialog; OK then starts ActivityMusicSelect for the new
        // list.
        page.findViewById(R.id.iv_add_playlist).performClick();
        NewPlaylistDialog dialog = fragment((androidx.fragment.app.FragmentActivity) main, NewPlaylistDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.new_playlist_edittext)).setText(name);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Lets the delayed start of the selection screen happen before next reads the started
        // intent.
        idle(200);
        ActivityMusicSelect select = next(main, ActivityMusicSelect.class);
        ListView list = select.findViewById(R.id.list_view);
        // Each title given is tapped once to select it. With no titles, the add action runs with
        // nothing selected.
        for (String title : titles) {
            View row = DialogKit.row(list, title);
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        withText(select.findViewById(R.id.list_actions), select.getString(R.string.add)).performClick();
        // Closing happens after the songs are stored, so this waits up to 200 rounds for the
        // screen to finish.
        for (int i = 0; i < 200 && !select.isFinishing(); i++) {
            settle();
        }
        assertTrue(select.isFinishing());
        settle();
    }

    /** The names of the user's playlists (after the four built-in rows), in the page's order. */
    private static String userLists(View page) throws Exception {
        // Waits for a built-in row so the page is filled before counting.
        withText(page, "Most played");
        RecyclerView rows = page.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        // Children 0 to 3 are the built-in rows. Only rows the RecyclerView currently has laid out
        // are read.
        for (int i = 4; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.music_item_title)).getText().toString());
        }
        return names.toString();
    }

    /** Presses the row's drag handle, moves it by dy pixels and lets go. */
    private static void drag(RecyclerView list, View row, int dy) {
        // The handle first receives its own down event at (5, 5), then the list gets the whole
        // gesture at the same point in its coordinates.
        View handle = row.findViewById(R.id.music_item_drag);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        // Adds the left offset of the handle and of each parent up to the row. x then lands 5 px
        // inside the handle, measured from the list's left. y is the row's vertical middle.
        for (View v = handle; v != row; v = (View) v.getParent()) {
            x += v.getLeft();
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into two steps 20 ms apart before the release at the full offset. For
        // example, a row with top 200 and height 100 gives y = 250, then 199 with dy -102, then
        // 148.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets the release and any follow-up settle before the caller continues.
        idle(500);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, so delayed tasks due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
