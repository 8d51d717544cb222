// Stands in for com.lb.library.LogUtil of the maker's shared Android library (not
// published): debug logging.
package com.lb.library;

import android.util.Log;

/**
 * Debug log lines.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
