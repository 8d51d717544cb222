package player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.videoplayer.prefs.SettingsManager;

/**
 * The sleep timer. It counts down the set minutes (state 0, time = remaining ms) or waits for the
 * end of the current item (state 1); then playback stops, or the app closes when the end action
 * says so (state 2). State 3 is off. Listeners hear every second and every change.
 */
public class SleepTimerConfig implements Runnable {

    public interface Listener {
        void onProgressUpdated(int state, long time);
    }

    private static SleepTimerConfig instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = 3;
    private int minutes;
    private int lastMinutes = 30;
    private long endTime;

    public static synchronized SleepTimerConfig getInstance() {
        if (instance == null) {
            instance = new SleepTimerConfig();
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

    /** Starts a countdown of the given minutes; 0 turns the timer off. */
    public void start(Context context, int minutes) {
        handler.removeCallbacks(this);
        this.minutes = Math.max(0, minutes);
        if (this.minutes == 0) {
            state = 3;
        } else {
            lastMinutes = this.minutes;
            state = 0;
            endTime = SystemClock.elapsedRealtime() + this.minutes * 60000L;
            handler.post(this);
        }
        notifyListeners();
    }

    public void startTimer(Context context, int minutes) {
        start(context, minutes);
    }

    /** Stops playback when the current item ends. */
    public void setSleepAtEnd() {
        handler.removeCallbacks(this);
        minutes = 0;
        state = 1;
        notifyListeners();
    }

    public void cancel() {
        start(null, 0);
    }

    public boolean isSleepAtEnd() {
        return state == 1;
    }

    /** Minutes of the running countdown, 0 when none runs. */
    public int getMinutes() {
        return state == 0 ? minutes : 0;
    }

    /** The minutes last chosen, for the custom timer dialog. */
    public int getSleepMinutes() {
        return lastMinutes;
    }

    public int getMode() {
        return state;
    }

    public int getSleepMode() {
        return state;
    }

    public long getSleepTime() {
        return state == 0 ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    /** The time is up: playback pauses, and with the "exit" end action the app's screens close. */
    public void finish() {
        handler.removeCallbacks(this);
        minutes = 0;
        state = 2;
        PlayerManager.getInstance().onSleep();
        if (SettingsManager.getInstance().getSleepEndAction() != 0) {
            PlayerManager.getInstance().stopService();
            for (Object o : PlayerManager.getInstance().getActivities()) {
                if (o instanceof Activity) {
                    ((Activity) o).finish();
                }
            }
        }
        notifyListeners();
        state = 3;
    }

    public void release() {
        handler.removeCallbacks(this);
        listeners.clear();
        state = 3;
        minutes = 0;
    }

    private void notifyListeners() {
        long time = getSleepTime();
        for (Listener listener : listeners) {
            listener.onProgressUpdated(state, time);
        }
    }

    @Override
    public void run() {
        if (state != 0) {
            return;
        }
        if (SystemClock.elapsedRealtime() >= endTime) {
            finish();
        } else {
            notifyListeners();
            handler.postDelayed(this, 1000);
        }
    }
}
