package app.videoplayer.prefs;

import android.text.format.Formatter;

import util.AppContext;
import util.DateFormatUtils;

/**
 * Play times ("mm:ss", "h:mm:ss" from an hour up, from milliseconds) and file sizes as text.
 */
public class DurationFormatter {

    public static String format(long ms) {
        return DateFormatUtils.formatDuration(ms);
    }

    public static String formatDuration(long ms) {
        return format(ms);
    }

    public static String formatTime(long ms) {
        return format(ms);
    }

    /** A size in bytes, such as "12.5 MB". */
    public static String formatSize(long bytes) {
        return Formatter.formatFileSize(AppContext.getInstance().getContext(), bytes);
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }
}
