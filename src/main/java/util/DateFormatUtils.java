package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts.
 */
public class DateFormatUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /** Makes the shared date format follow the current default locale. */
    public static synchronized void init() {
        dateFormat.setDateFormatSymbols(new SimpleDateFormat("", Locale.getDefault()).getDateFormatSymbols());
    }

    /** A time in milliseconds as a "yyyy-MM-dd" date. */
    public static synchronized String format(long time) {
        return dateFormat.format(new Date(time));
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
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
