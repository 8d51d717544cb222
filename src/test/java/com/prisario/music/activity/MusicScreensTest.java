/*
 * Before each test, grants storage, writes the song "Alpha" into a fresh folder, scans it and
 * opens the music tab. Each test then opens one screen from the tab, the player or the settings
 * through next(), which checks the started intent's target, builds that activity and settles.
 * ShadowClip is installed by @Config; the trim test sets its mime field and reads the written file
 * back through its seconds method. Results are checked on the screens and through MediaQuery,
 * PlayerManager and fragment lookups.
 */
package com.prisario.music.activity;

import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.ShadowClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.dialog.DialogKit;
import app.dialog.WidgetTipsDialog;
import app.dialog2.MediaItemMenuDialog;
import app.ui.play.MusicPlayTest;
import app.ui.play.PlayAlbumFragment;
import app.ui.play.PlayFragment;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MusicTabTest;
import app.videoplayer.prefs.OutputPathUtil;
import database.MediaQuery;
import library.MediaLibrary;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The music screens started from the music tab, the player and the settings: hidden folders, trim, album effect, drive mode, widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClip.class)
public class MusicScreensTest {
    private File dir;
    private LocalAudioFragment tab;

    @Before
    public void openMusicTab() throws Exception {
        MusicTabTest.grant();
        dir = new File(Environment.getExternalStorageDirectory(), "Road" + System.nanoTime());
        MusicTabTest.song(dir, "a.mp3", "Alpha", "Ann", "First");
        DialogKit.scan();
        tab = MusicTabTest.openMusicTab();
    }

    /**
     * Fails if the next recorded start targets another class. Settling after setup lets the new
     * screen load its data before the caller inspects it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void hiddenFolderTappedComesBackWithItsSongs() throws Exception {
        // The folder is hidden in the database, and the library refresh makes the tab see it.
        MediaQuery.setFolderVisible(false, dir.getAbsolutePath());
        MediaLibrary.getInstance().refresh();
        DialogKit.click(MusicTabTest.page(tab, 4), tab.getString(R.string.hidden_folders));
        ActivityHiddenFolders hidden = next(tab.getActivity(), ActivityHiddenFolders.class);
        // The folder set built with -6 and the folder path lists no songs while the folder is
        // hidden.
        assertEquals("[]", DialogKit.titles(MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false)));

        // Tapping the folder's row by its path unhides it; its song comes back and the empty
        // message shows once no hidden folder is left.
        DialogKit.click(hidden.getWindow().getDecorView(), dir.getAbsolutePath());
        settle();
        assertEquals("[Alpha]", DialogKit.titles(MediaQuery.queryItems(0, new MediaSet(-6, dir.getAbsolutePath(), 0), false)));
        withText(hidden.getWindow().getDecorView(), hidden.getString(R.string.hidden_folders_empty));
    }

    @Test
    public void trimFromTheSongMenuWritesTheChosenPart() throws Exception {
        // The mime type is set before the editor opens.
        ShadowClip.mime = "audio/mpeg";
        DialogKit.row(MusicTabTest.page(tab, 0), "Alpha").findViewById(R.id.music_item_menu).performClick();
        DialogKit.click(DialogKit.fragment(tab.getActivity(), MediaItemMenuDialog.class).getView(), tab.getString(R.string.audio_editor_title));
        ActivityAudioEditor editor = next(tab.getActivity(), ActivityAudioEditor.class);
        ((SeekBar) editor.findViewById(R.id.audio_editor_start)).setProgress(10000);
        ((SeekBar) editor.findViewById(R.id.audio_editor_end)).setProgress(20000);
        // Progress 10000 to 20000 reads back as "10..20" seconds from the written file, so the
        // bars count milliseconds.
        editor.findViewById(R.id.audio_editor_save).performClick();
        // Saving finishes the editor once the file is written; the loop is capped at 100 rounds.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) settle();

        assertTrue(editor.isFinishing());
        // The output is named from the song title plus "_trim", in OutputPathUtil's directory.
        File out = new File(OutputPathUtil.getDirectory(), "Alpha_trim.mp3");
        assertEquals("10..20 x11.0", ShadowClip.seconds(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void effectPickedOnItsScreenShowsOnTheAlbumPageOnReturn() throws Exception {
        MusicPlayTest.playSongs();
        ActivityController<MusicPlayActivity> player = Robolectric.buildActivity(MusicPlayActivity.class).setup();
        player.get().findViewById(R.id.music_play_effect).performClick();
        ActivityEffectGroup effects = next(player.get(), ActivityEffectGroup.class);
        GridView grid = effects.findViewById(R.id.effect_grid);
        // Grid position 2 is picked, and the album page later reports effect index 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        // Pausing and resuming the player is the return from the effect screen, when the choice is
        // read.
        player.pause().resume();
        PlayAlbumFragment album = null;
        // The album page is a child fragment of PlayFragment; the last match is kept.
        for (Fragment f : DialogKit.fragment(player.get(), PlayFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof PlayAlbumFragment) album = (PlayAlbumFragment) f;
        }
        assertEquals(2, album.getEffectIndex());
    }

    @Test
    public void driveModeFromTheMoreMenuShowsTheSongAndSkips() throws Exception {
        MusicPlayTest.playSongs();
        // Switches the tab to page 4 before the more menu is opened.
        MusicTabTest.page(tab, 4);
        tab.getView().findViewById(R.id.main_title_image_more).performClick();
        DialogKit.clickPopup(R.string.drive_mode);
        ActivityDriveMode drive = next(tab.getActivity(), ActivityDriveMode.class);
        assertEquals("A", ((TextView) drive.findViewById(R.id.drive_title)).getText().toString());
        drive.findViewById(R.id.drive_next).performClick();
        settle();
        // The drive screen's title and the player both move on to B after the next button.
        assertEquals("B", ((TextView) drive.findViewById(R.id.drive_title)).getText().toString());
        assertEquals("B", PlayerManager.getInstance().getCurrentItem().getTitle());
    }

    @Test
    public void widgetsRowListsTheSixWidgetsAndATapTellsHowToAddOne() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.preference_widget).performClick();
        ActivityWidget widgets = next(settings, ActivityWidget.class);
        ViewGroup list = widgets.findViewById(R.id.widget_container);
        // The container holds exactly six widget rows.
        assertEquals(6, list.getChildCount());
        list.getChildAt(0).performClick();
        // Finding WidgetTipsDialog on the widgets screen is the check that a tapped row shows how
        // to add it.
        DialogKit.fragment(widgets, WidgetTipsDialog.class);
    }
}
