/*
 * Drives the playlist screens through their menus and the common confirmation dialog, then checks
 * the result through MediaQuery and the file system. setUp writes two songs and one video into a
 * fresh folder, scans them, and reads the songs back as a set built from the folder path. Each
 * test builds its own playlist from those items with createSet and addItemsToSet. Type 0 is used
 * for the song lists and type 1 for the video list, both when creating and when querying. Each
 * action is followed by settle before anything is checked.
 */
package menu.action;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.clickPopup;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.row;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.titles;
import static app.dialog.DialogKit.without;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.video.VideoPlayListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.dialog.CommonDialog;
import app.dialog2.MediaItemMenuDialog;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import video.dialog.VideoSetMenuDialog;

/** Playlist actions confirmed in the common dialog: remove a song, clear a list, delete a list. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActionsTest {
    /**
     * The song file that the remove test checks still exists after it leaves the list.
     */
    private File song;
    /**
     * The video file behind the Trip list, which must survive the list's deletion.
     */
    private File clip;
    /**
     * Songs read from the folder in setUp, used to fill each new music playlist.
     */
    private List<MediaItem> songs;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mixed" + System.nanoTime());
        song = media(dir, "song.mp3", "Tune");
        media(dir, "other.mp3", "Other");
        clip = media(dir, "clip.mp4", "Clip");
        scan();
        // Type 0 leaves clip.mp4 out, so only Tune and Other go into songs.
        songs = MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), true);
    }

    @Test
    public void removeTakesSongOffTheListOnly() throws Exception {
        MediaSet mix = playlist("Mix", 0, songs);
        ActivityPlaylistMusic screen = open(mix);
        // row finds the list row titled Tune, and its menu button opens the item menu dialog.
        row(screen.getWindow().getDecorView(), "Tune").findViewById(R.id.music_item_menu).performClick();
        click(fragment(screen, MediaItemMenuDialog.class).getView(), screen.getString(R.string.video_remove));
        fragment(screen, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();

        // Only the playlist loses Tune. The file stays, and a fresh query of its folder still
        // lists both songs.
        assertEquals("[Other]", titles(MediaQuery.queryItems(0, mix, false)));
        assertTrue(song.exists());
        assertEquals("[Other, Tune]", titles(MediaQuery.queryItems(0, new MediaSet(-6, song.getParent(), 0), false)));
        without(screen.getWindow().getDecorView(), "Tune");
    }

    @Test
    public void songMenuOutlivesRecreationAndStillRemoves() throws Exception {
        MediaSet mix = playlist("Mix", 0, songs);
        ActivityController<ActivityPlaylistMusic> controller = launch(mix);
        row(controller.get().getWindow().getDecorView(), "Tune").findViewById(R.id.music_item_menu).performClick();
        settle();
        // recreate destroys and rebuilds the activity. The menu dialog has to come back with it,
        // and its Remove has to act on the rebuilt screen's list.
        ActivityPlaylistMusic screen = controller.recreate().get();
        settle();
        click(fragment(screen, MediaItemMenuDialog.class).getView(), screen.getString(R.string.video_remove));
        fragment(screen, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("[Other]", titles(MediaQuery.queryItems(0, mix, false)));
    }

    @Test
    public void clearEmptiesTheListAndAnEmptyListIsOnlyTold() throws Exception {
        MediaSet mix = playlist("Mix", 0, songs);
        ActivityPlaylistMusic screen = open(mix);
        // more opens the toolbar overflow, whose popup offers Clear.
        more(screen);
        clickPopup(R.string.clear);
        settle();
        fragment(screen, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Clear empties the list but leaves the song files in place.
        assertEquals("[]", titles(MediaQuery.queryItems(0, mix, false)));
        assertTrue(song.exists());

        // A second Clear on the now empty list only shows a toast. No CommonDialog may be added.
        more(screen);
        clickPopup(R.string.clear);
        settle();
        assertEquals(screen.getString(R.string.list_is_empty), ShadowToast.getTextOfLatestToast());
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof CommonDialog);
        }
    }

    @Test
    public void deleteDropsTheVideoListButNotItsVideos() throws Exception {
        // Type 1 reads the video, so the Trip list holds just Clip.
        List<MediaItem> clips = MediaQuery.queryItems(1, new MediaSet(-6, clip.getParent(), 0), true);
        MediaSet trip = playlist("Trip", 1, clips);
        VideoPlayListActivity screen = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        row(screen.getWindow().getDecorView(), "Trip").findViewById(R.id.music_item_menu).performClick();
        click(fragment(screen, VideoSetMenuDialog.class).getView(), screen.getString(R.string.video_delete));
        fragment(screen, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();

        // find returns null once no type 1 set has the deleted id.
        assertNull(find(trip.getId(), 1));
        assertTrue(clip.exists());
        assertEquals("[Clip]", titles(MediaQuery.queryItems(1, new MediaSet(-6, clip.getParent(), 0), false)));
        without(screen.getWindow().getDecorView(), "Trip");
    }

    /**
     * The decor view is settled before the toolbar menu is used, then the overflow action is run
     * by its id.
     */
    private static void more(ActivityPlaylistMusic screen) throws Exception {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        app.dialog.DialogKit.settle(screen.getWindow().getDecorView());
        toolbar.getMenu().performIdentifierAction(R.id.menu_more, 0);
    }

    private static ActivityPlaylistMusic open(MediaSet set) {
        return launch(set).get();
    }

    /**
     * KEY_MUSIC_SET carries the playlist to the screen. The controller is returned so a test can
     * recreate the activity.
     */
    private static ActivityController<ActivityPlaylistMusic> launch(MediaSet set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaylistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", set);
        return Robolectric.buildActivity(ActivityPlaylistMusic.class, intent).setup();
    }

    /**
     * Creates the set, adds the items, then reads the set back through find, so the MediaSet
     * returned is the stored one.
     */
    private static MediaSet playlist(String name, int type, List<MediaItem> items) {
        int id = MediaQuery.createSet(name, type).getId();
        MediaQuery.addItemsToSet(id, items);
        return find(id, type);
    }

    /**
     * Scans all sets of the given type for a matching id. Returns null when none matches.
     */
    private static MediaSet find(int id, int type) {
        for (MediaSet s : MediaQuery.querySets(type, true, true)) if (s.getId() == id) return s;
        return null;
    }
}
