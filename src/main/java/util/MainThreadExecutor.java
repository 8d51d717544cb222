package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs jobs on the main (UI) thread, now or after a delay.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor instance = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    /** Runs at once when already on the main thread, else posts. */
    @Override
    public void execute(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void execute(Runnable r, long delay) {
        postDelayed(r, delay);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public void runDelayed(Runnable r, long delay) {
        postDelayed(r, delay);
    }
}
