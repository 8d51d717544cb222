/*
 * Runs music playback as a started foreground service whose single notification shows the current
 * track. Callers use the static helpers: sendAction starts the service with an action, setPlayList
 * only loads a queue into the player, and stop ends the service when the static running flag shows
 * it is alive. Every start command first posts the notification and then maps its action onto the
 * shared player instance. Bus events about playback state or track changes rebuild that same
 * notification under id 1. Its buttons start the service again with an action through
 * PendingIntents.
 */
package com.prisario.mediaplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import app.playback.PlaybackEventHandler;
import app.videoplayer.prefs.SettingsManager;
import app.widget.WidgetUtils;
import bus.EventBus;
import bus.Subscribe;
import database.MediaQuery;
import event.MusicChangedEvent;
import event.MusicStateEvent;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import playmode.PlayModeUtil;
import session.MediaSessionHelper;
import util.DeviceUtil;

/**
 * The music playback service: keeps playback in the foreground with the media notification
 * (title, artist, previous, play/pause, next, close) tied to the media session, in the style the
 * notification settings choose, and carries out the actions of the notification and the
 * home-screen widgets (a list widget row sends its "position").
 */
public class MusicPlayService extends Service {

    public static final String ACTION_UPDATE_NOTIFICATION = "ACTION_UPDATE_NOTIFICATION";
    public static final String ACTION_NOTIFICATION_STYLE = "ACTION_NOTIFICATION_STYLE";
    public static final String ACTION_PLAY_PAUSE = "music_action_play_pause";
    public static final String ACTION_PREVIOUS = "music_action_previous";
    public static final String ACTION_NEXT = "music_action_next";
    public static final String ACTION_STOP = "music_action_stop";
    public static final String ACTION_START = "music_action_start";
    private static final String CHANNEL = "music_play";
    /**
     * Set in onCreate and cleared in onDestroy, so it tells whether an instance currently exists
     * in this process.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        // Starting with the update action changes nothing in the player; onStartCommand just puts
        // up or refreshes the notification.
        sendAction(context, ACTION_UPDATE_NOTIFICATION);
    }

    public static void stop(Context context) {
        // Checking the flag avoids a stop call when no instance exists.
        if (running) {
            context.stopService(new Intent(context, MusicPlayService.class));
        }
    }

    /**
     * Puts the set's music from the library in the play queue, at the item (the first one when
     * the item is null or not in the set), without playing; ACTION_START then plays it.
     */
    public static void setPlayList(Context context, MediaSet set, MediaItem item) {
        List<MediaItem> items = MediaQuery.queryItems(0, set, true);
        PlayerManager.getInstance().setPlaySource(set);
        PlayerManager.getInstance().playList(items, item, false);
    }

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class).setAction(action);
        // From API 26 a service started while the app may be in the background must go through
        // startForegroundService, which requires the service to call startForeground soon;
        // onStartCommand does that before anything else.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        EventBus.getInstance().register(this);
        // The channel exists only from API 26, and creating it again with the same id keeps a
        // single channel; low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posted first on every start, whatever the action, to meet the foreground rule of
        // startForegroundService; a null intent leaves action null, so only this step runs.
        startForeground(1, buildNotification());
        String action = intent == null ? null : intent.getAction();
        PlayerManager player = PlayerManager.getInstance();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            player.togglePlay();
        } else if (ACTION_PREVIOUS.equals(action)) {
            player.previous();
        } else if (ACTION_NEXT.equals(action)) {
            player.next();
        } else if ("opraton_action_change_mode".equals(action)) {
            // The mode becomes whatever PlayModeUtil.getNextMode(0) returns; in this and the next
            // two cases the widgets are refreshed so they show the new state.
            player.setPlayMode(PlayModeUtil.getNextMode(0));
            PlaybackEventHandler.refreshWidgets(this);
        } else if ("opraton_action_change_favourite".equals(action)) {
            player.toggleFavorite(player.getCurrentItem());
            PlaybackEventHandler.refreshWidgets(this);
        } else if ("music_action_change_widget_skin".equals(action)) {
            // The intent is non-null here because a non-null action came from it.
            WidgetUtils.changeMode(intent.getIntExtra("music_action_data", 0));
            PlaybackEventHandler.refreshWidgets(this);
        } else if (ACTION_START.equals(action)) {
            player.play();
        } else if (ACTION_STOP.equals(action)) {
            // Playback is paused before stopSelf so the music ends with the service; the
            // notification's delete intent also sends this action when the notification is swiped
            // away.
            player.pause();
            stopSelf();
        } else if (intent != null && intent.hasExtra("position")) {
            // Reached only by intents that carry none of the actions above; "position" is passed
            // to playAt with true as its second argument.
            player.playAt(intent.getIntExtra("position", 0), true); // a row of the list widget
        }
        // Not sticky: if the system kills the process, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    private PendingIntent action(String action) {
        // Each action string gets its own request code from its hash, so the buttons stay separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE is
        // required for PendingIntents from API 31.
        return PendingIntent.getService(this, action.hashCode(), new Intent(this, MusicPlayService.class).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification buildNotification() {
        PlayerManager player = PlayerManager.getInstance();
        MediaItem item = player.getCurrentItem();
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        // Tapping the notification opens the app's launcher activity; when the package has none,
        // the notification gets no content intent.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        SettingsManager settings = SettingsManager.getInstance();
        // The old style (row preference_use_old_notification, where the system still has it) is a
        // plain notification without the media style; the colour style follows the theme colour.
        boolean old = DeviceUtil.isOldNotificationSupported() && settings.getBoolean("use_old_notification", false);
        if (!old) {
            // Compact view indices 0, 1 and 2 are the previous, play/pause and next actions, in
            // the order they are added below.
            builder.setStyle(new Notification.MediaStyle().setMediaSession(MediaSessionHelper.getInstance().getToken())
                    .setShowActionsInCompactView(0, 1, 2));
        }
        // Colour applies on API 26+ with the colour setting on, and only when the old style is in
        // use or the device cannot use it; for example, a device that supports the old style, with
        // the user keeping the media style, gets no colour.
        if (Build.VERSION.SDK_INT >= 26 && settings.getBoolean("use_color_notification", false) && (old || !DeviceUtil.isOldNotificationSupported())) {
            builder.setColorized(true).setColor(skin.ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        }
        // setOngoing follows playback, so the user can swipe the notification away only while
        // paused, which fires ACTION_STOP.
        return builder.setSmallIcon(R.drawable.vector_play)
                .setContentTitle(item == null ? getString(R.string.app_name) : item.getTitle())
                .setContentText(item == null ? "" : item.getArtist())
                .setOngoing(player.isPlaying())
                .setVisibility(settings.isLockScreenEnabled() ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_PRIVATE)
                .addAction(new Notification.Action.Builder(R.drawable.widget_previous_selector, "previous", action(ACTION_PREVIOUS)).build())
                .addAction(new Notification.Action.Builder(player.isPlaying() ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector,
                        player.isPlaying() ? "pause" : "play", action(ACTION_PLAY_PAUSE)).build())
                .addAction(new Notification.Action.Builder(R.drawable.widget_next_selector, "next", action(ACTION_NEXT)).build())
                .setDeleteIntent(action(ACTION_STOP))
                .build();
    }

    /**
     * Both bus handlers rebuild the notification, so the title and the play/pause icon follow the
     * player.
     */
    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        update();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        update();
    }

    private void update() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, buildNotification());
    }

    @Override
    public void onDestroy() {
        running = false;
        // Leaving the bus stops events from reaching a destroyed service; stopForeground(true)
        // also removes the notification.
        EventBus.getInstance().unregister(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: clients drive the service only through start intents.
        return null;
    }
}
