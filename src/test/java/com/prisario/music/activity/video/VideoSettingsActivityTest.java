/*
 * Changes settings on VideoSettingsActivity and checks the effect elsewhere in the app. The resume
 * choice and auto play are checked on PlayerManager; the long press, vibrate and double tap
 * switches on the player's touch handling; and the phone call switch on a loss of audio focus.
 * Further tests cover the subtitle memory, the size filter of a folder list, the remove ads row,
 * and whether a destroyed settings screen can be garbage collected. Each settings screen is built
 * with settings() and pressed with tap(); play() starts a list of files the way a video list does.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogKit;
import app.videoplayer.prefs.VideoPrefs;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import util.AppContext;

/** Settings changed on the video settings screen are what the player and the video lists then do. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsActivityTest {

    /**
     * Moves the main looper's clock forward by ms and runs the posted and delayed tasks that fall
     * due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @After
    public void close() {
        Screens.close();
    }

    /**
     * Builds the screen through setup, then runs one second of looper time so whatever it posts on
     * start has finished before a test taps it.
     */
    private static VideoSettingsActivity settings() {
        VideoSettingsActivity screen = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        idle(1000);
        return screen;
    }

    /** Taps a row or switch of the settings screen, past its click guard (500 ms of wall-clock time). */
    private static void tap(VideoSettingsActivity screen, int id) throws InterruptedException {
        // 600 ms clears the 500 ms guard with 100 ms to spare.
        Thread.sleep(600);
        screen.findViewById(id).performClick();
    }

    @Test
    public void resumeChoiceAndAutoPlaySwitchReachThePlayer() throws Exception {
        // The nanoTime suffix gives this test a folder of its own, holding only a and b.
        File dir = new File(Environment.getExternalStorageDirectory(), "Shows" + System.nanoTime());
        File a = DialogKit.media(dir, "a.mp4", "A");
        File b = DialogKit.media(dir, "b.mp4", "B");
        DialogKit.scan();
        // A saved position of 20000 ms for a means the first play must resume there, within 500
        // ms.
        MediaQuery.updatePlayPosition(MediaQuery.queryItem(1, a.getPath()), 20000);
        PlayerManager pm = PlayerManager.getInstance();

        play(a, b);
        assertEquals("resumes where it was left", 20000, pm.getCurrentPosition(), 500);

        VideoSettingsActivity screen = settings();
        tap(screen, R.id.layout_resume_play_videos);
        // Item 1 of the dialog list is Start from the beginning, as the label check confirms.
        // Playing again must then start within 500 ms of 0.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("Start from the beginning", ((TextView) screen.findViewById(R.id.tv_settings_resume_play_select)).getText().toString());
        play(a, b);
        assertEquals(0, pm.getCurrentPosition(), 500);

        // With auto play switched off, 61000 ms of looper time runs past the end of A, and the
        // player must stay on A and stop. Switching it on again and replaying must move on to B,
        // which keeps playing.
        tap(screen, R.id.auto_play_switch);
        assertFalse(screen.findViewById(R.id.auto_play_switch).isSelected());
        idle(61000);
        assertEquals("A", pm.getCurrentItem().getTitle());
        assertFalse("stops at the end of the video", pm.isPlaying());

        tap(screen, R.id.auto_play_switch);
        play(a, b);
        idle(61000);
        assertEquals("B", pm.getCurrentItem().getTitle());
        assertTrue(pm.isPlaying());
    }

    @Test
    public void gestureSwitchesReachThePlayer() throws Exception {
        VideoPlayActivity player = Screens.play("Sea");
        PlayerManager pm = PlayerManager.getInstance();
        Vibrator vibrator = (Vibrator) player.getSystemService(Context.VIBRATOR_SERVICE);
        View video = player.findViewById(R.id.surface_overlay_view);
        // press holds a finger down past the long press time. Speed 2 and vibration are expected,
        // and an UP with the same down time ends the gesture and must restore speed 1.
        long t = press(video);
        assertEquals("a long press plays at the long press speed", 2f, pm.getSpeed(), 0.01f);
        assertTrue("and buzzes", shadowOf(vibrator).isVibrating());
        video.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1f, pm.getSpeed(), 0.01f);

        VideoSettingsActivity screen = settings();
        tap(screen, R.id.long_press_vibrate_switch);
        // Cancelling the vibrator clears the earlier buzz, so isVibrating only reports the next
        // press.
        vibrator.cancel();
        t = press(video);
        assertEquals(2f, pm.getSpeed(), 0.01f);
        assertFalse("vibrate off: no buzz", shadowOf(vibrator).isVibrating());
        video.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        tap(screen, R.id.long_press_switch);
        press(video);
        assertEquals("long press speed off", 1f, pm.getSpeed(), 0.01f);

        // The player is paused so the position can change only by a seek. With the double tap
        // switch off, a double tap at 0.8 of the width must leave the position within 100 ms of
        // where it was.
        pm.pause();
        tap(screen, R.id.double_tap_switch);
        Screens.idle(1000);
        int at = pm.getCurrentPosition();
        Screens.doubleTap(player, 0.8f, 0.5f);
        assertEquals("double tap off: no seek", at, pm.getCurrentPosition(), 100);
    }

    /** A finger held on the video past the long press time; gives the down time. */
    private static long press(View video) {
        idle(400); // not a second tap of the last touch
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The looper runs 10 ms past the long press timeout, so the long press fires while the
        // finger is still down.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        return t;
    }

    @Test
    public void phoneCallSwitchDecidesIfACallPauses() throws Exception {
        Screens.play("Talk");
        PlayerManager pm = PlayerManager.getInstance();
        AudioManager audio = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE); // the player's
        // The audio mode is set to ringing so that the focus loss sent below looks like a phone
        // call.
        audio.setMode(AudioManager.MODE_RINGTONE);
        // Each tap uses a new settings screen and flips the switch. The first tap turns pausing on
        // calls off, so playback goes on. The second turns it back on, so the same transient loss
        // pauses the player.
        tap(settings(), R.id.phone_call_switch);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(100);
        assertTrue("pause on phone call off: plays on", pm.isPlaying());
        tap(settings(), R.id.phone_call_switch);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(100);
        assertFalse(pm.isPlaying());
    }

    @Test
    public void rememberSubtitleSwitchKeepsTheStyle() throws Exception {
        Screens.play("Words");
        VideoPrefs.getInstance().setSubtitleSize(30); // as the subtitle style panel stores it
        Screens.close();
        Screens.play("Words");
        // A subtitle size of 30 must survive a close and reopen while remembering is on. After the
        // switch is tapped off, reopening gives the default of 16.
        assertEquals("remembered", 30, VideoPrefs.getInstance().getSubtitleSize());
        tap(settings(), R.id.remember_subtitle_settings_switch);
        Screens.close();
        Screens.play("Words");
        assertEquals("back to the default style", 16, VideoPrefs.getInstance().getSubtitleSize());
    }

    @Test
    public void videoSizeLimitHidesSmallVideos() throws Exception {
        MediaSet folder = Videos.folder("Sizes", "Small");
        // 200 * 1024 bytes are written into Big. Under size choice 1, Big is still listed while
        // Small is hidden.
        try (FileOutputStream out = new FileOutputStream(DialogKit.media(new File(folder.getPath()), "Big.mp4", "Big"))) {
            out.write(new byte[200 * 1024]);
        }
        DialogKit.scan();
        VideoSettingsActivity screen = settings();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("key_video_set", folder);
        // The folder list stays open while the setting changes, so each check reads whether the
        // list updates in place.
        View list = Robolectric.buildActivity(FolderVideoActivity.class, open).setup().get().getWindow().getDecorView();
        DialogKit.settle();
        DialogKit.withText(list, "Small");
        // Choice 1 and then choice 0 are picked in turn. Big must be listed under both, and Small
        // only under 0, so the second pass shows the filter being lifted again.
        for (int choice : new int[]{1, 0}) {
            tap(screen, R.id.layout_settings_video_size);
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
            DialogKit.settle();
            DialogKit.withText(list, "Big");
            if (choice == 1) {
                DialogKit.without(list, "Small");
            } else {
                DialogKit.withText(list, "Small");
            }
        }
    }

    @Test
    public void removeAdsRowShowsAnUnpaidUserThePurchaseScreen() throws Exception {
        VideoSettingsActivity screen = settings();
        // The row must be shown and labelled Remove ads, and tapping it must start
        // RemoveAdsActivity.
        assertTrue(screen.findViewById(R.id.remove_ad_view).isShown());
        assertEquals("Remove ads", ((TextView) screen.findViewById(R.id.remove_ad_text)).getText().toString());
        tap(screen, R.id.remove_ad_view);
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedScreenIsNotKeptByItsUpdateListener() throws Exception {
        // The screen is built and taken through destroy in one chain, and the test keeps only a
        // weak reference to it.
        WeakReference<VideoSettingsActivity> screen = new WeakReference<>(
                Robolectric.buildActivity(VideoSettingsActivity.class).setup().pause().stop().destroy().get());
        DialogKit.settle();
        // Up to 20 rounds of gc with 50 ms pauses give the collector time to run. If anything
        // still holds the screen, the reference stays set and the assert fails.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(screen.get());
    }

    /** Plays the library's videos from the first, as a tap in a video list does. */
    private static void play(File... files) {
        // Each file is looked up in the library by its path, so the files must be scanned before
        // this is called.
        List<MediaItem> items = new java.util.ArrayList<>();
        for (File f : files) items.add(MediaQuery.queryItem(1, f.getPath()));
        // Playback starts from the first item, and the 100 ms of looper time lets it begin before
        // positions are checked.
        PlayerManager.getInstance().playItems(new MediaSet(-1), items, items.get(0), 1);
        idle(100);
    }
}
