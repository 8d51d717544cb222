package com.prisario.videoyoutube.util;

import util.DateFormatUtils;

/**
 * Play times of the other version's players, given in seconds.
 */
public class TimeUtil {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatTime(int seconds) {
        return DateFormatUtils.formatDuration(seconds * 1000L);
    }
}
