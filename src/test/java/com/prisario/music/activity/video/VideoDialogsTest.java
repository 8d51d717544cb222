/*
 * Works the settings dialogs and the player dialogs through their views, then checks each outcome
 * in VideoPrefs, in the library or in the intent that was started. The Screens helper opens the
 * player and drives its clock. @After closes whatever a test left open so the next test starts
 * clean. Rows on the settings screen sit behind a wall-clock click guard, which is why tap sleeps
 * before it clicks.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.dialog.AutoPlayDialog;
import app.dialog.DialogKit;
import app.dialog.PermissionDialog;
import app.dialog.PlaybackDisplayDialog;
import app.dialog.VideoDecoderDialog;
import app.videoplayer.prefs.VideoPrefs;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** The dialogs of the video settings and the player (VideoDialogs): each choice is saved or done. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogsTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void decoderAndDisplayChoicesAreSaved() throws Exception {
        VideoSettingsActivity screen = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        VideoPrefs prefs = VideoPrefs.getInstance();
        // The battery setting is checked relative to its starting value, so the test holds
        // whatever that stored value is.
        boolean battery = prefs.getShowBattery();
        tap(screen, R.id.layout_decoder_options);
        View decoder = DialogKit.fragment(screen, VideoDecoderDialog.class).getView();
        decoder.findViewById(R.id.image_brightness).performClick();
        decoder.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(0L, prefs.getDecoderPriority());
        // The decoder row's subtitle is formatted from video_decoder_subtitle with the name of the
        // software decoder.
        assertEquals(screen.getString(R.string.video_decoder_subtitle, screen.getString(R.string.video_decoder_sw)),
                ((TextView) screen.findViewById(R.id.tv_decoder_sub)).getText().toString());

        tap(screen, R.id.layout_settings_display_in_playback);
        View display = DialogKit.fragment(screen, PlaybackDisplayDialog.class).getView();
        display.findViewById(R.id.image_battery).performClick();
        display.findViewById(R.id.image_bottom).performClick();
        display.findViewById(R.id.dialog_button_cancel).performClick();
        // Cancel throws away both toggles made in the dialog.
        assertEquals(battery, prefs.getShowBattery());
        tap(screen, R.id.layout_settings_display_in_playback);
        display = DialogKit.fragment(screen, PlaybackDisplayDialog.class).getView();
        display.findViewById(R.id.image_battery).performClick();
        display.findViewById(R.id.image_bottom).performClick();
        display.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(!battery, prefs.getShowBattery());
        // Choosing image_bottom and pressing OK turns the top placement off.
        assertFalse(prefs.getShowTop());

        // the player's corner follows the choices once the controls hide
        VideoPlayActivity player = Screens.play("Sea");
        Screens.idle(4000);
        android.widget.LinearLayout corner = player.findViewById(R.id.video_display_view);
        assertEquals(View.VISIBLE, corner.getVisibility());
        // Child 1 follows the battery choice and child 0 follows the current-time choice.
        assertEquals(!battery ? View.VISIBLE : View.GONE, corner.getChildAt(1).getVisibility());
        assertEquals(prefs.getShowCurrentTime() ? View.VISIBLE : View.GONE, corner.getChildAt(0).getVisibility());
        // Masked because the gravity may also carry horizontal bits.
        assertEquals(android.view.Gravity.BOTTOM, corner.getGravity() & android.view.Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void permissionPromptOpensSettingsOrClosesThePlayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        VideoPlayActivity player = openWithPermission();
        // Pressing OK opens the app's system details page and leaves the player open.
        DialogKit.fragment(player, PermissionDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        DialogKit.idle();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(player.isFinishing());
        // Closed before the second run so that run builds a fresh player.
        Screens.close();

        player = openWithPermission();
        DialogKit.fragment(player, PermissionDialog.class).getView().findViewById(R.id.dialog_button_cancel).performClick();
        DialogKit.idle();
        // Pressing cancel ends the player instead.
        assertTrue(player.isFinishing());
    }

    @Test
    public void floatPromptOnReturnFromHomeTurnsOnFloatPlayOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity player = Screens.play("Sea");
        // Sent the way the system reports a home key press, with reason "homekey", so the player
        // sees the user leaving through Home.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        DialogKit.idle();
        // Runs the lifecycle of coming back to the app, which is when the prompt is shown.
        Screens.last.pause().stop().restart().start().resume();
        DialogKit.fragment(player, AutoPlayDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(1, VideoPrefs.getInstance().getBackgroundPlay());
        // Confirming the prompt also turns it off, so it is offered only once.
        assertFalse(VideoPrefs.getInstance().isFloatPromptEnabled());
    }

    @Test
    public void bookmarkRenameShowsTheNewNameButNotABlankOne() throws Exception {
        VideoPlayActivity screen = Screens.play("Sea");
        Screens.menu(screen, R.string.settings_other_setting);
        DialogKit.click(screen.getWindow().getDecorView(), screen.getString(R.string.play_bookmark));
        // The idle after the seek lets the position reach 12 s, so the new bookmark is titled
        // "00:12".
        PlayerManager.getInstance().seekTo(12000);
        Screens.idle(600);
        screen.findViewById(R.id.ll_add).performClick();
        Screens.idle(200);
        DialogKit.settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View row = DialogKit.row(list, screen.getString(R.string.bookmark_title, "00:12"));
        row.findViewById(R.id.image_more).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View rename = DialogKit.row(menu, screen.getString(R.string.rename));
        // The position is taken from the row view itself rather than a fixed index.
        menu.performItemClick(rename, menu.getPositionForView(rename), 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The rename dialog's field is found by walking the dialog's view tree.
        EditText edit = find(dialog.getWindow().getDecorView());
        edit.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A name made only of spaces is refused.
        assertTrue("a blank name keeps the dialog open", dialog.isShowing());
        edit.setText("Sunset");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogKit.settle();
        DialogKit.withText(list, "Sunset");
        // The first bookmark of the item now playing carries the new name.
        assertEquals("Sunset", MediaQuery.queryBookmarks(PlayerManager.getInstance().getCurrentItem().getId()).get(0).getName());
    }

    /** The player started as the app starts it when it must ask for storage access first. */
    private static VideoPlayActivity openWithPermission() throws Exception {
        // Queues the "Sea" item of a Clips folder at index 0, so the player has something to open.
        PlayerManager.getInstance().play(MediaQuery.queryItems(1, Videos.folder("Clips", "Sea"), true), 0);
        VideoPlayActivity.startWithPermission(RuntimeEnvironment.getApplication(), true, false, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Stored in Screens.last so Screens.close can tear this player down.
        Screens.last = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        DialogKit.settle();
        return Screens.last.get();
    }

    /** Taps a row of the settings screen, past its click guard (500 ms of wall-clock time). */
    private static void tap(VideoSettingsActivity screen, int id) throws InterruptedException {
        // 600 ms is more than the 500 ms guard.
        Thread.sleep(600);
        screen.findViewById(id).performClick();
    }

    private static EditText find(View v) {
        // Searches depth-first and returns the first EditText it meets, or null if there is none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }
}
