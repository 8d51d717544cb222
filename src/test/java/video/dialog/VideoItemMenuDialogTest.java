/*
 * Each test starts from a fresh folder holding two videos, a.mp4 titled Alpha and b.mp4 titled
 * Beta, scanned into the library and opened in FolderVideoActivity. The helpers find a row by its
 * text, open its menu through the row's more icon, and click a menu entry by its label. Each test
 * then checks the file on disk, the records MediaQuery returns for the folder or playlist, and
 * what the screen shows. settle is called after actions whose results are checked next.
 */
package video.dialog;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.titles;
import static app.dialog.DialogKit.withText;
import static app.dialog.DialogKit.without;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dialog.NewPlaylistDialog;
import app.dialog.RenameDialog;
import app.dialog.VideoDetailsDialog;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The long-press menu of a video in a folder screen: rename, delete, add to and remove from a playlist, details. */
@RunWith(RobolectricTestRunner.class)
public class VideoItemMenuDialogTest {
    /**
     * Filled by setUp before every test; screen is replaced when a test opens a playlist instead
     * of the folder.
     */
    private File dir;
    private File alpha;
    private File beta;
    private FolderVideoActivity screen;

    @Before
    public void setUp() throws Exception {
        // A nanoTime suffix gives each test its own folder, so records from another test cannot
        // land in its queries.
        dir = new File(Environment.getExternalStorageDirectory(), "Clips" + System.nanoTime());
        alpha = media(dir, "a.mp4", "Alpha");
        beta = media(dir, "b.mp4", "Beta");
        scan();
        // The screen is opened with the folder's MediaSet as read back from the library, the same
        // value folder() returns later.
        screen = open(folder());
    }

    @Test
    public void renameMovesFileAndRecord() throws Exception {
        View dialog = rename("a").getView();
        ((EditText) dialog.findViewById(R.id.video_rename_edit)).setText("Gamma");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        settle();

        assertFalse(alpha.exists());
        // The new name keeps the .mp4 extension: entering Gamma gives Gamma.mp4 beside b.mp4.
        assertTrue(new File(dir, "Gamma.mp4").exists());
        // The record now carries the new title, and Beta is still listed next to it.
        assertEquals("[Beta, Gamma]", titles(MediaQuery.queryItems(1, folder(), false)));
        withText(screen.getWindow().getDecorView(), "Gamma");
    }

    @Test
    public void renameRefusesTakenOrBlankName() throws Exception {
        RenameDialog rename = rename("a");
        View dialog = rename.getView();
        EditText edit = dialog.findViewById(R.id.video_rename_edit);
        // The entered name is matched against the folder's existing names, so "b" clashes with the
        // other video and is taken.
        edit.setText("b");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(str(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // A name of spaces alone is refused with its own message, separate from the taken-name
        // one.
        edit.setText("  ");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(str(R.string.input_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the dialog.
        assertTrue(rename.isAdded());
    }

    @Test
    public void deleteDropsRecordAndTheFileOnlyWhenTicked() throws Exception {
        // The first delete leaves the extra option untouched, so only the library record goes.
        View dialog = menuItem("a", R.string.video_delete);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // a.mp4 is still on disk even though its record and row are gone.
        assertTrue(alpha.exists());
        assertEquals("[Beta]", titles(MediaQuery.queryItems(1, folder(), false)));
        without(screen.getWindow().getDecorView(), "a");

        dialog = menuItem("b", R.string.video_delete);
        // Clicking the extra layout ticks the option that also removes the file, as the check on
        // beta shows.
        dialog.findViewById(R.id.dialog_commen_extra_layout).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(beta.exists());
        // Querying by the folder's path shows that no record is left for it at all.
        assertEquals("[]", titles(MediaQuery.queryItems(1, new MediaSet(-6, dir.getAbsolutePath(), 0), false)));
    }

    @Test
    public void addToNewPlaylistThenRemoveKeepsFile() throws Exception {
        openMenu("a");
        click(fragment(screen, VideoItemMenuDialog.class).getView(), str(R.string.add_to_list));
        // The menu only asks to start the list screen; building VideoPlayListActivity from the
        // intent the screen sent is how the test gets to it.
        VideoPlayListActivity lists = Robolectric.buildActivity(VideoPlayListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        lists.findViewById(R.id.layout_create_new_playlist).performClick();
        View create = fragment(lists, NewPlaylistDialog.class).getView();
        // A nanoTime suffix keeps the new playlist name unique, so the lookup below matches only
        // this playlist.
        String name = "Trip" + System.nanoTime();
        ((EditText) create.findViewById(R.id.new_playlist_edittext)).setText(name);
        create.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Creating the playlist here also closes the list screen, and the video ends up in the new
        // playlist.
        assertTrue(lists.isFinishing());
        MediaSet trip = null;
        // Goes through every set querySets returns and keeps the last one whose name matches; trip
        // stays null if none does.
        for (MediaSet s : MediaQuery.querySets(1, true, true)) if (name.equals(s.getName())) trip = s;
        assertEquals("[Alpha]", titles(MediaQuery.queryItems(1, trip, false)));

        // The screen is opened again on the playlist, so the menu row used next acts on the
        // playlist's copy of a.
        screen = open(trip);
        menuItem("a", R.string.video_remove);
        // Removal empties the playlist but keeps the file on disk and its record in the folder.
        assertEquals("[]", titles(MediaQuery.queryItems(1, trip, false)));
        assertTrue(alpha.exists());
        assertEquals("[Alpha, Beta]", titles(MediaQuery.queryItems(1, folder(), false)));
    }

    @Test
    public void detailsShowTheVideosFacts() throws Exception {
        openMenu("a");
        // The details entry is reached through the view with id R.id.icon2 rather than by its
        // label.
        fragment(screen, VideoItemMenuDialog.class).getView().findViewById(R.id.icon2).performClick();
        VideoDetailsDialog details = fragment(screen, VideoDetailsDialog.class);
        withText(details.getView(), str(R.string.video_details_name) + ": Alpha");
        withText(details.getView(), str(R.string.video_details_path) + ": " + alpha.getPath());
        // Size and duration must read 10 B and 01:00 for the file that media wrote as a.mp4.
        withText(details.getView(), str(R.string.video_details_size) + ": 10 B");
        withText(details.getView(), str(R.string.video_details_duration) + ": 01:00");
        details.getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Pressing OK dismisses the details dialog.
        assertFalse(details.isAdded());
    }

    /** Opens the item menu of the row and clicks the menu row; gives the view of the dialog it opens, if any. */
    private View menuItem(String name, int title) throws Exception {
        openMenu(name);
        click(fragment(screen, VideoItemMenuDialog.class).getView(), str(title));
        settle();
        Fragment last = null;
        // Keeps the last fragment in the manager's list, taken as the one just opened. It returns
        // null if that fragment is not a dialog or there is none, as when the chosen entry opens
        // no dialog.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) last = f;
        return last instanceof DialogFragment ? last.getView() : null;
    }

    /**
     * Opens the menu of the row titled title, chooses rename, and returns the rename dialog that
     * opens.
     */
    private RenameDialog rename(String title) throws Exception {
        openMenu(title);
        click(fragment(screen, VideoItemMenuDialog.class).getView(), str(R.string.rename));
        return fragment(screen, RenameDialog.class);
    }

    /**
     * Finds the row by its text through DialogKit.row, presses its more icon, then calls settle
     * before callers look up the menu fragment.
     */
    private void openMenu(String title) throws Exception {
        View row = app.dialog.DialogKit.row(screen.getWindow().getDecorView(), title);
        row.findViewById(R.id.image_more).performClick();
        settle();
    }

    /**
     * The set travels in the extra key_video_set; setup takes the screen through its start-up so
     * its rows can be searched right away.
     */
    private static FolderVideoActivity open(MediaSet set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class);
        intent.putExtra("key_video_set", set);
        return Robolectric.buildActivity(FolderVideoActivity.class, intent).setup().get();
    }

    /**
     * Looks the folder up by absolute path with -21 and takes the first match; get(0) throws
     * IndexOutOfBoundsException if nothing matches.
     */
    private MediaSet folder() {
        return MediaQuery.queryFolderByPath(-21, dir.getAbsolutePath()).get(0);
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
