// Stands in for com.lb.library.ScreenUtil of the maker's shared Android library (not
// published): the current screen size in pixels.
package com.lb.library;

import android.content.Context;

/**
 * Screen size in pixels for the current orientation.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
