package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, keyed by name: a later post under the same key
 * replaces the one still pending (a debounce).
 */
public final class DelayedTaskUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTaskUtils() {
    }

    public static void postDelayed(final String key, final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(key, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delayMillis);
    }
}
