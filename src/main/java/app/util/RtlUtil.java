package app.util;

import android.content.Context;
import android.view.View;

/**
 * Right-to-left layout test.
 */
public class RtlUtil {

    /** The app is laid out right to left (Arabic, Hebrew ...). */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
