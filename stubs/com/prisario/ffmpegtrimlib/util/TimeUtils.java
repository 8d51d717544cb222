// Stands in for com.prisario.ffmpegtrimlib.util.TimeUtils of the maker's video-trim library (not
// published).
package com.prisario.ffmpegtrimlib.util;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtils {

    /** A duration in ms as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
