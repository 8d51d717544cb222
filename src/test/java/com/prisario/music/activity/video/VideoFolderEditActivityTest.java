/*
 * Checks the folder edit screen against the library: folder rows are ticked by their titles, then
 * either deleted through a confirm dialog or hidden through the hide dialog. Afterwards the tests
 * check the MediaQuery results, the files on disk and the rows still shown. Folders are made with
 * Videos.folder before the screen opens, so its list already holds them. The last test recreates
 * the activity while the hide dialog is up and checks that OK still dismisses the dialog.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.dialog.CommonDialog;
import app.dialog.DialogKit;
import app.dialog.HideFolderDialog;
import app.dialog.HideSuccessDialog;
import com.lb.library.AndroidUtil;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** The folder edit screen deletes the ticked folders with their files, or hides them from the lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderEditActivityTest {

    @Test
    public void tickedFoldersAreDeletedWithTheirFiles() throws Exception {
        MediaSet trip = Videos.folder("Trip", "Sea", "Sky");
        MediaSet home = Videos.folder("Home", "Cat");
        MediaSet work = Videos.folder("Work", "Desk");
        // The screen is started through AndroidUtil.start the way the app starts it, and
        // Videos.next then picks up the started activity.
        AndroidUtil.start(RuntimeEnvironment.getApplication(), VideoFolderEditActivity.class);
        VideoFolderEditActivity edit = Videos.next(null, VideoFolderEditActivity.class);
        View root = edit.getWindow().getDecorView();
        // The total is read with the same query arguments (1, -6, true) that the list is checked
        // against. This lets the counter be verified without knowing which other folders the
        // library holds.
        int folders = MediaQuery.queryMediaSets(1, -6, true).size();
        DialogKit.click(root, "Trip");
        DialogKit.click(root, "Home");
        // The counter reads ticked / total, so two ticked rows give "2 / " followed by the folder
        // count.
        DialogKit.withText(root, "2 / " + folders);
        edit.findViewById(R.id.iv_title_delete).performClick();
        View dialog = DialogKit.fragment(edit, CommonDialog.class).getView();
        // The extra option in the dialog is clicked before OK. The later asserts that the files
        // are gone from disk depend on it.
        dialog.findViewById(R.id.dialog_commen_extra_layout).performClick();
        Videos.ok(edit);

        // Only the two ticked folders may lose their items. Work still lists Desk, which shows
        // that folders left unticked are not touched.
        assertEquals("[]", Videos.titles(MediaQuery.queryItems(1, trip, false)));
        assertEquals("[]", Videos.titles(MediaQuery.queryItems(1, home, false)));
        assertEquals("[Desk]", Videos.titles(MediaQuery.queryItems(1, work, false)));
        assertFalse(new File(trip.getPath(), "Sea.mp4").exists());
        assertFalse(new File(home.getPath(), "Cat.mp4").exists());
        DialogKit.without(root, "Trip");
        // Once the delete is done, no rows are ticked and the total is two lower, since two
        // folders were removed.
        DialogKit.withText(root, "0 / " + (folders - 2));
    }

    @Test
    public void hiddenFolderLeavesTheLists() throws Exception {
        MediaSet beach = Videos.folder("Beach", "Sea");
        Videos.folder("Garden", "Cat");
        AndroidUtil.start(RuntimeEnvironment.getApplication(), VideoFolderEditActivity.class);
        VideoFolderEditActivity edit = Videos.next(null, VideoFolderEditActivity.class);
        View root = edit.getWindow().getDecorView();
        DialogKit.click(root, "Beach");
        edit.findViewById(R.id.iv_title_hide).performClick();
        DialogKit.fragment(edit, HideFolderDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        DialogKit.settle();

        // Looking up HideSuccessDialog fails the test unless that dialog is showing after OK.
        DialogKit.fragment(edit, HideSuccessDialog.class);
        DialogKit.without(root, "Beach");
        DialogKit.withText(root, "Garden");
        // A hidden folder must drop out of both the all-videos query and the folder query. Its
        // file must still exist on disk, because hiding only removes the folder from the lists.
        assertEquals("[]", Videos.titles(Videos.in(beach, MediaQuery.queryItems(1, new MediaSet(-1), false))));
        for (MediaSet s : MediaQuery.queryMediaSets(1, -6, true)) assertFalse(beach.getPath().equals(s.getPath()));
        assertTrue(new File(beach.getPath(), "Sea.mp4").exists());
    }

    @Test
    public void hideDialogBroughtBackByARecreateClosesOnOk() throws Exception {
        Videos.folder("Beach", "Sea");
        ActivityController<VideoFolderEditActivity> screen = Robolectric.buildActivity(VideoFolderEditActivity.class).setup();
        DialogKit.click(screen.get().getWindow().getDecorView(), "Beach");
        screen.get().findViewById(R.id.iv_title_hide).performClick();
        DialogKit.fragment(screen.get(), HideFolderDialog.class);

        // recreate rebuilds the activity. The HideFolderDialog found after it belongs to the new
        // instance, and its OK button must still close it.
        screen.recreate();
        DialogKit.fragment(screen.get(), HideFolderDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        DialogKit.settle();
        // Once OK is pressed, no HideFolderDialog may remain among the activity's fragments.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) assertFalse(f instanceof HideFolderDialog);
    }
}
