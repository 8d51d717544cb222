/*
 * Shows short toasts from any thread by resolving the text, then running the toast directly on the
 * main thread or posting it there through one shared main-looper Handler; it uses the application
 * context.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Safe from any thread: the toast is always shown on the main thread, with the
 * application context so a closing screen does not matter.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread called
     * show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final int resId, final int duration) {
        if (context == null) return;
        // The string resource is resolved on the calling thread, so only the finished text crosses
        // to the main thread.
        show(context, context.getApplicationContext().getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) return;
        final Context app = context.getApplicationContext();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        };
        // On the main thread the toast is made at once; elsewhere it is queued, so toasts from
        // other threads appear once the main thread reaches them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
