/*
 * Turns "yyyy-MM-dd" day keys into group headings: isToday and isYesterday compare the key with
 * the key dayBefore builds for today or yesterday, and format parses it into the local medium
 * date. Check canFormat before format, since parse gives null for a bad day.
 */
package app.playback;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Headings of day groups: a "yyyy-MM-dd" day shown as today, yesterday or a local date.
 */
public abstract class DateGroupUtil {

    private static Date parse(String day) {
        try {
            // Locale.US keeps the digits ASCII whatever the device locale is; a null or malformed
            // day gives null instead of an exception.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String dayBefore(int days) {
        Calendar c = Calendar.getInstance();
        // Subtracting from DAY_OF_YEAR rolls over months and years, so one day before the first of
        // a month is the last day of the previous month.
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public static boolean isToday(String day) {
        // A plain string compare, so the key must be zero-padded exactly as dayBefore writes it.
        return dayBefore(0).equals(day);
    }

    public static boolean isYesterday(String day) {
        return dayBefore(1).equals(day);
    }

    public static boolean canFormat(Context context, String day) {
        return parse(day) != null;
    }

    /** The day in the local medium date format. */
    public static String format(Context context, String day) {
        // A day that parse rejects reaches format as null and fails here.
        return android.text.format.DateFormat.getMediumDateFormat(context).format(parse(day));
    }
}
