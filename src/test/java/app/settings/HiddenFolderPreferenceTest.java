/*
 * Sets up one scanned song, opens the music tab, and checks that page 4 lists the hidden folders
 * entry. Turning the show-hidden-folders row off on a separate settings screen must then remove
 * that entry from the tab's current page without the tab being reopened.
 */
package app.settings;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.DialogKit;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MusicTabTest;
import online.video.hd.videoplayer.R;

/** "Show hidden folders" off takes the hidden folders entry off the music tab's folder page, which is open meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class HiddenFolderPreferenceTest {

    @Test
    public void switchOffHidesTheHiddenFoldersEntry() throws Exception {
        MusicTabTest.grant();
        MusicTabTest.song(new File(Environment.getExternalStorageDirectory(), "Road" + System.nanoTime()), "a.mp3", "Alpha", "Ann", "First");
        DialogKit.scan();
        LocalAudioFragment tab = MusicTabTest.openMusicTab();
        String entry = tab.getString(R.string.hidden_folders);
        DialogKit.withText(MusicTabTest.page(tab, 4), entry);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.preference_show_hidden_folders);
        // The setting starts on, so the one tap turns it off.
        assertTrue("shown as on, as the list reads it", row.isSelected());
        row.performClick();
        DialogKit.settle();
        // The tab stayed open through the change, so the check reads its current child page as it
        // is now.
        DialogKit.without(tab.getCurrentChildFragment().getView(), entry);
    }
}
