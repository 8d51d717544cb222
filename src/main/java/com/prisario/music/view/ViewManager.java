package com.prisario.music.view;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.videoplayer.prefs.VideoPrefs;

/**
 * The lock screen's lockout timer. The remaining time lives in VideoPrefs (lock count down), so
 * it survives leaving the screen; while it runs it drops by a second every second and tells its
 * listeners, down to zero.
 */
public final class ViewManager {

    /** Told the remaining lockout time, in ms (0 = input allowed again). */
    public interface CountDownListener {
        void onCountDown(long remaining);
    }

    private static final ViewManager INSTANCE = new ViewManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CountDownListener> listeners = new ArrayList<>();
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = Math.max(0, VideoPrefs.getInstance().getLockCountDown() - 1000);
            VideoPrefs.getInstance().setLockCountDown(remaining);
            notifyListeners(remaining);
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else {
                running = false;
            }
        }
    };

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CountDownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CountDownListener listener) {
        listeners.remove(listener);
    }

    public void startCountDown() {
        if (!running) {
            running = true;
            notifyListeners(VideoPrefs.getInstance().getLockCountDown());
            handler.postDelayed(tick, 1000);
        }
    }

    /** Ends the lockout at once. */
    public void stopCountDown() {
        handler.removeCallbacks(tick);
        running = false;
        VideoPrefs.getInstance().setLockCountDown(0);
        notifyListeners(0);
    }

    private void notifyListeners(long remaining) {
        for (CountDownListener l : new ArrayList<>(listeners)) {
            l.onCountDown(remaining);
        }
    }
}
