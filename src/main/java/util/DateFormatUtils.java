package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date and duration texts. Date formats are kept per pattern; init() drops them so they follow
 * the current locale.
 */
public class DateFormatUtils {
    private static final Map<String, SimpleDateFormat> formats = new HashMap<>();

    public static synchronized void init() {
        formats.clear();
    }

    /** A play position in milliseconds as "mm:ss" ("h:mm:ss" from an hour up). */
    public static String format(long ms) {
        return formatDuration(ms);
    }

    /** A time in milliseconds as a date of the pattern. */
    public static synchronized String format(long time, String pattern) {
        SimpleDateFormat f = formats.get(pattern);
        if (f == null) formats.put(pattern, f = new SimpleDateFormat(pattern, Locale.getDefault()));
        return f.format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /** A length in milliseconds as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatDuration(long ms) {
        long s = Math.max(0, ms) / 1000;
        long h = s / 3600, m = s / 60 % 60;
        s %= 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    public static String formatTime(long ms) {
        return formatDuration(ms);
    }
}
