/*
 * The tests start playback through MusicPlayTest, build MusicPlayService under Robolectric and
 * inspect the foreground notification it posts. They then drive the service the way the system
 * would: by handing a notification action's saved intent to onStartCommand, by forwarding the
 * intent a settings row starts, or by calling the framework session's callback binder through
 * reflection. The main looper is idled after each step so posted work, such as a notification
 * refresh, runs before the assertions. Notification id 1 is read back from the notification
 * manager to see updates made after the service started.
 */
package com.prisario.mediaplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.ui.play.MusicPlayTest;
import com.prisario.music.activity.SettingActivity;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import session.MediaSessionHelper;

/** Music playback runs the service with the media notification and session, whose buttons drive the player and whose look follows the settings. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

    @Test
    public void notificationShowsSongAndItsButtonsSkipAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayTest.playSongs();
        Intent intent = null;
        // Drains Robolectric's started-service queue, which yields null when empty, and keeps the
        // last intent; that intent is the one the service is built with.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) intent = i;
        assertEquals(MusicPlayService.class.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1. Later calls pass ids 2 and 3, so each later call is a fresh
        // start command.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));

        // Action index 2 is next and index 1 is play/pause, as the assertions that follow show.
        press(service, n, 2); // next
        // The updated notification is read from the notification manager under id 1, not from the
        // last foreground call.
        n = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        assertEquals("B", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(PlayerManager.getInstance().isPlaying());

        press(service, n, 1); // pause
        assertFalse(PlayerManager.getInstance().isPlaying());
        n = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        // Once paused, the middle action's title reads "play", so the action set follows the play
        // state.
        assertEquals("play", n.actions[1].title.toString());
    }

    @Test
    public void notificationSettingsRowsRestyleIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayTest.playSongs();
        // Built without an intent here, unlike the first test; the assertions below fix the
        // default look before any setting changes.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertFalse(n.extras.getBoolean(Notification.EXTRA_COLORIZED));
        assertEquals(Notification.VISIBILITY_PUBLIC, n.visibility);

        // The colour row restyles the notification in the theme colour; the lock-screen row off keeps it off the lock screen.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing the recorded starts means the next started service is the one sent by this
        // row's click.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.preference_use_color_notification).performClick();
        Intent style = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayService.ACTION_NOTIFICATION_STYLE, style.getAction());
        // Robolectric only records started-service intents, so the test hands this one to the
        // running service itself.
        service.onStartCommand(style, 0, 2);
        n = shadowOf(service).getLastForegroundNotification();
        assertTrue(n.extras.getBoolean(Notification.EXTRA_COLORIZED));
        // The notification colour is the current theme colour from ThemeManager.
        assertEquals(skin.ThemeManager.getInstance().getCurrentTheme().getThemeColor(), n.color);
        assertEquals("A", n.extras.getString(Notification.EXTRA_TITLE));

        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.preference_lock_screen).performClick();
        // Idling lets work posted by the click run before the row's selected state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.preference_lock_screen).isSelected());
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertEquals(Notification.VISIBILITY_PRIVATE, shadowOf(service).getLastForegroundNotification().visibility);
    }

    @Test
    public void mediaButtonsThroughTheSessionSkipAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayTest.playSongs();
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1).get();
        button(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("B", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());

        button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayerManager.getInstance().isPlaying());
        Notification n = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        assertEquals("B", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("play", n.actions[1].title.toString());
        // The notification carries the helper's session token, tying its controls to the same
        // session that received the key.
        assertEquals(MediaSessionHelper.getInstance().getToken(), n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }

    /** A media key as the system hands it to the session (through its callback binder). */
    private static void button(int key) throws Exception {
        // Only an ACTION_DOWN event is built; no ACTION_UP follows.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        // Two reflective hops: the helper's private session field, then the framework
        // MediaSession's mCbStub binder. Calling onMediaButton on that binder runs the session's
        // own callback path, as a key sent by the system would.
        Field field = MediaSessionHelper.class.getDeclaredField("session");
        field.setAccessible(true);
        Object session = field.get(MediaSessionHelper.getInstance());
        field = MediaSession.class.getDeclaredField("mCbStub");
        field.setAccessible(true);
        Object stub = field.get(session);
        stub.getClass().getMethod("onMediaButton", String.class, int.class, int.class, Intent.class, int.class, ResultReceiver.class)
                .invoke(stub, "com.android.systemui", 1, 1000, intent, 0, null);
        // Idling for a full second, not just the tasks due now, also runs any work posted with a
        // delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Sends the notification button's intent to the service as Android would. */
    private static void press(MusicPlayService service, Notification n, int button) throws Exception {
        // Robolectric keeps the intent wrapped by the action's PendingIntent, so it can be
        // delivered without a real send.
        Intent sent = shadowOf(n.actions[button].actionIntent).getSavedIntent();
        service.onStartCommand(sent, 0, 2);
        // Runs the work the start command posted before the caller reads the player or the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
