/*
 * Floats the current lyric line of the playing item over other apps. A window-manager text view is
 * added only while the desk-lyric setting is on, the app is in the background and overlays are
 * allowed. refresh() alone adds or removes that view, and setShown and setAppForeground both end
 * in it. While the view exists the manager is subscribed to the event bus. A music change loads
 * the lyric on a pool thread, and each progress event shows the line at the current position.
 */
package desklyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lyric.Lyric;
import app.videoplayer.prefs.SettingsManager;
import bus.EventBus;
import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicProgressEvent;
import lyric.LyricLoader;
import player.PlayerManager;
import thread.ThreadPool;
import util.AppContext;

/**
 * Desk lyrics: while the app is in the background and the setting is on, the current lyric line
 * of the playing music floats over other apps (needs the overlay permission). It lets touches
 * through.
 */
public class DeskLyricManager {

    /**
     * Tells listeners of desk-lyric changes; setShown calls onDeskLyricShownChanged on every call,
     * whether or not the value changed.
     */
    public interface Listener {
        void onDeskLyricLockChanged(boolean locked);

        void onDeskLyricShownChanged(boolean shown);
    }

    private static DeskLyricManager instance;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so no window appears until setAppForeground(false) is called.
     */
    private boolean foreground = true;
    /**
     * Non-null exactly while the overlay is added and the bus subscription is held.
     */
    private TextView window;
    /**
     * Null while a lyric loads or when none was found, which keeps the text empty.
     */
    private Lyric lyric;

    public static synchronized DeskLyricManager getInstance() {
        if (instance == null) {
            instance = new DeskLyricManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isShown() {
        return SettingsManager.getInstance().isDeskLyricShown();
    }

    public void setShown(boolean shown) {
        SettingsManager.getInstance().setDeskLyricShown(shown);
        for (Listener listener : listeners) {
            listener.onDeskLyricShownChanged(shown);
        }
        refresh();
    }

    public void setEnabled(boolean enabled) {
        setShown(enabled);
    }

    public void setAppForeground(boolean foreground) {
        this.foreground = foreground;
        refresh();
    }

    private void refresh() {
        Context context = AppContext.getInstance().getContext();
        // Below API 23 overlays need no runtime grant, so only the setting and the background
        // state count there.
        boolean show = isShown() && !foreground && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (show && window == null) {
            window = new TextView(context);
            window.setGravity(Gravity.CENTER);
            window.setTextColor(SettingsManager.getInstance().getLyricColor());
            window.setTextSize(SettingsManager.getInstance().getLyricSize());
            window.setShadowLayer(4, 0, 0, 0xff000000);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.BOTTOM;
            // Lifts the line a fifth of the screen above the bottom edge, e.g. 384 px on a display
            // 1920 px tall.
            lp.y = context.getResources().getDisplayMetrics().heightPixels / 5;
            wm.addView(window, lp);
            // Subscribing only once the view exists keeps handlers off a missing window;
            // onMusicChanged(null) then loads the lyric for the item already playing.
            EventBus.getInstance().register(this);
            onMusicChanged(null);
        } else if (!show && window != null) {
            // Unsubscribe before removing the view, so no progress event writes to a detached
            // view.
            EventBus.getInstance().unregister(this);
            wm.removeView(window);
            window = null;
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        final Object item = PlayerManager.getInstance().getCurrentItem();
        // Drop the old lyric and text at once, so the previous song's line does not linger while
        // the new one loads.
        lyric = null;
        if (window != null) {
            window.setText("");
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Lyric found = LyricLoader.find(PlayerManager.getInstance().getCurrentItem());
                final TextView view = window;
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Keep the result only if the item captured when the change arrived is
                            // still current, so a slow load for an earlier song is dropped.
                            if (item == PlayerManager.getInstance().getCurrentItem()) {
                                lyric = found;
                            }
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        if (window != null && lyric != null) {
            // A negative index blanks the text.
            int i = lyric.indexAt(event.getProgress());
            window.setText(i < 0 ? "" : lyric.getLines().get(i).getText());
        }
    }
}
