package util;

import android.util.Log;

/**
 * Debug logging switch and helpers. Messages are written only while {@link #debug} is on; errors
 * are always logged.
 */
public class Logger {
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) Log.d("Logger", String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable t) {
        if (debug) Log.d(tag, String.valueOf(t), t);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logError(String tag, Throwable t) {
        error(tag, t);
    }
}
