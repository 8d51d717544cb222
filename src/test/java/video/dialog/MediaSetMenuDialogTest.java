/*
 * Creates two folders with one video each under a fresh root, scans them, and drives the folder
 * edit screen: tick Trip, open the title-bar menu, choose rename. The rename dialog is first given
 * the name of the existing sibling folder. That must be refused with a toast, leaving both the
 * dialog and the folder in place. Then it gets a free name, after which the test checks the folder
 * on disk, the library records under the old and new paths, and the name shown on screen.
 */
package video.dialog;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.titles;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.VideoFolderEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dialog.RenameFolderDialog;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The menu of a ticked video folder: rename moves the folder with its videos; a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class MediaSetMenuDialogTest {

    @Test
    public void renameMovesFolderAndItsVideosButNotOntoATakenName() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "R" + System.nanoTime());
        File trip = new File(root, "Trip");
        media(trip, "sea.mp4", "Sea");
        media(new File(root, "Home"), "cat.mp4", "Cat");
        // The scan puts both folders into the library before the edit screen loads its list.
        scan();
        VideoFolderEditActivity edit = Robolectric.buildActivity(VideoFolderEditActivity.class).setup().get();
        // Clicking the row with the text Trip ticks that folder, so the menu opened next acts on
        // it.
        click(edit.getWindow().getDecorView(), "Trip");
        edit.findViewById(R.id.iv_title_more).performClick();
        click(fragment(edit, MediaSetMenuDialog.class).getView(), edit.getString(R.string.rename));
        RenameFolderDialog dialog = fragment(edit, RenameFolderDialog.class);
        EditText name = dialog.getView().findViewById(R.id.video_rename_edit);
        // The dialog opens holding the folder's current name.
        assertEquals("Trip", name.getText().toString());

        name.setText("Home");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(edit.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the dialog shown and leaves the Trip directory where it was.
        assertTrue(dialog.isAdded() && trip.isDirectory());

        name.setText("Sea trip");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        File moved = new File(root, "Sea trip");
        assertFalse(trip.exists());
        assertTrue(new File(moved, "sea.mp4").isFile());
        // The old path must have no videos left in the library and the new path must hold Sea, so
        // the records moved along with the folder.
        assertEquals("[]", titles(MediaQuery.queryItems(1, new MediaSet(-6, trip.getPath(), 0), false)));
        assertEquals("[Sea]", titles(MediaQuery.queryItems(1, new MediaSet(-6, moved.getPath(), 0), false)));
        // The new name must also appear on the edit screen.
        withText(edit.getWindow().getDecorView(), "Sea trip");
    }
}
