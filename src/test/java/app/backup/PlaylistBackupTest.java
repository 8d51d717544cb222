/*
 * Robolectric test of playlist backup and recovery: it scans two songs from a fresh folder, makes
 * a playlist "Camp" holding the first, backs up from the more menu and waits for the success
 * toast. It then deletes the playlist, confirms it has no items, restores the first backup row,
 * waits for the recovery toast and checks that the restored "Camp" again holds only "Kilo".
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import app.dialog.DialogKit;
import app.dialog.RecoveryListDialog;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MusicTabTest;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The playlists page's more menu backs the playlists up, and a deleted one comes back from the backup. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistBackupTest {

    @Test
    public void backedUpPlaylistComesBackAfterDeletion() throws Exception {
        MusicTabTest.grant();
        // The nanoTime suffix gives each run its own folder, so songs from other runs do not join
        // the scan.
        File dir = new File(Environment.getExternalStorageDirectory(), "K" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Kilo", "Ann", "First");
        MusicTabTest.song(dir, "b.mp3", "Lima", "Bob", "Second");
        DialogKit.scan();
        MediaSet trip = MediaQuery.createSet("Camp", 0);
        // subList(0, 1) puts only the first queried item in the playlist, which the last assertion
        // expects to be "Kilo".
        MediaQuery.addItemsToSet(trip.getId(), MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false).subList(0, 1));
        LocalAudioFragment tab = MusicTabTest.openMusicTab();
        Activity main = tab.getActivity();
        View page = MusicTabTest.page(tab, 5);
        // Waits until the playlists page actually shows the new playlist before using the menu.
        DialogKit.withText(page, "Camp");

        main.findViewById(R.id.main_title_image_more).performClick();
        DialogKit.clickPopup(R.string.list_backup);
        // Backup runs off the main thread; settles up to 100 times until any toast appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) DialogKit.settle();
        assertEquals(main.getString(R.string.list_backup_succeed), ShadowToast.getTextOfLatestToast());

        MediaQuery.deleteSets(Collections.singletonList(trip));
        String items = DialogKit.titles(MediaQuery.queryItems(0, trip, false));
        // The deleted set now yields no items, so the restore below has something to bring back.
        assertEquals("[]", items);

        main.findViewById(R.id.main_title_image_more).performClick();
        DialogKit.clickPopup(R.string.list_recovery);
        RecoveryListDialog dialog = DialogKit.fragment((androidx.fragment.app.FragmentActivity) main, RecoveryListDialog.class);
        ListView list = dialog.getView().findViewById(R.id.music_add_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Waits for the recovery text itself, because the backup toast is still the latest one
        // until the new toast appears.
        for (int i = 0; i < 100 && !main.getString(R.string.list_recovery_succeed).equals(ShadowToast.getTextOfLatestToast()); i++) {
            DialogKit.settle();
        }
        assertEquals(main.getString(R.string.list_recovery_succeed), ShadowToast.getTextOfLatestToast());
        DialogKit.withText(MusicTabTest.page(tab, 5), "Camp");
        MediaSet back = null;
        // Keeps the last set named "Camp"; if none were restored, back stays null.
        for (MediaSet set : MediaQuery.querySets(0, false, false)) {
            if ("Camp".equals(set.getName())) back = set;
        }
        assertEquals("[Kilo]", DialogKit.titles(MediaQuery.queryItems(0, back, false)));
    }
}
