/*
 * Switches settings rows and checks the effect where other parts of the program read them:
 * ShakeManager, the engine's MediaPlayer volume, LanguageManager's locale, the order of songs
 * added to a playlist, and what the about rows start. Each test builds its own settings screen.
 * The playback tests take their songs and queue from MusicPlayTest.playSongs().
 */
package app.settings;

import static app.dialog.DialogKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import app.dialog.DialogKit;
import app.ui.play.MusicPlayTest;
import database.MediaQuery;
import engine.PlayerEngine;
import language.LanguageManager;
import online.video.hd.videoplayer.R;
import shake.ShakeManager;

/** The settings rows are honoured where the program reads them: volume fade, shake, English, playlist add position, about (app wall and subscription stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

    @Test
    public void playbackAndLanguageRowsReachThePlayerAndTheLocale() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.preference_shake_change_music).performClick();
        // The shake row's effect is read straight back from ShakeManager.
        assertTrue(ShakeManager.getInstance().isShakeChangeMusic());

        // Volume fade on: a song starts silent and rises to full volume within a second.
        screen.findViewById(R.id.preference_volume_fade).performClick();
        MusicPlayTest.playSongs();
        // The engine's MediaPlayer sits in a private field, so reflection reads it in order to
        // query its shadow's volume.
        Field f = PlayerEngine.class.getDeclaredField("player");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(PlayerEngine.getInstance());
        // Just after the song starts, the volume is still below half.
        assertTrue(shadowOf(player).getLeftVolume() < 0.5f);
        // 1100 ms of simulated time covers the one-second fade, so the volume has reached 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.01f);

        screen.findViewById(R.id.preference_use_english).performClick();
        assertEquals(Locale.ENGLISH, LanguageManager.getLocale());
    }

    @Test
    public void addPositionTopPutsAddedSongsFirstInAPlaylist() throws Exception {
        List<MediaItem> songs = MusicPlayTest.playSongs();
        MediaSet list = MediaQuery.createSet("mine", 0);
        // The playlist starts with the first two songs, A then B, in the default add position.
        MediaQuery.addItemsToSet(list.getId(), songs.subList(0, 2));

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.preference_playlist_add_position).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first choice in the position list is the top option, as the row's label then shows.
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        DialogKit.withText(screen.findViewById(R.id.preference_playlist_add_position), screen.getString(R.string.add_music_position_top));

        // The third song, C, is added under the top setting, so the playlist reads C, A, B.
        MediaQuery.addItemsToSet(list.getId(), songs.subList(2, 3));
        StringBuilder order = new StringBuilder();
        for (MediaItem m : MediaQuery.queryItems(0, list, false)) order.append(m.getTitle());
        assertEquals("CAB", order.toString());
    }

    @Test
    public void aboutRowsReachTheAppWallAndBillingStandInsShowingNothingUnpaid() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View hot = screen.findViewById(R.id.preference_hot_app);
        // Both the app-wall row and its count are hidden.
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.preference_hot_app_count).getVisibility());
        // A click on the hidden row starts no activity and shows no dialog.
        hot.performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.preference_manage_subscription).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The subscription row starts SubscriptionManagerActivity.
        assertEquals(SubscriptionManagerActivity.class.getName(), started.getComponent().getClassName());
    }
}
