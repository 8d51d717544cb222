/*
 * Reads screen sizes from the resource display metrics or configuration, or window sizes through
 * the activity's display, and tests orientation and screen size class. Several methods are
 * aliases. Pixel values and dp values are mixed here, so check each method's unit before comparing
 * results.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen and window sizes and orientation tests.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenHeightDp(Context context) {
        // Returns dp rather than pixels, unlike getScreenHeight, so it suits comparisons with dp
        // thresholds.
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /** The window's own width (in multi-window this is the app's part of the screen). */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** The window height; with real, the full display height including the system bars. */
    public static int getWindowHeight(Activity activity, boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        if (real) {
            // getRealMetrics counts the area under the system bars too; getMetrics leaves those
            // bars out, so the two heights differ by the bar height.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen; 24 dp stands in then, which
        // is 63 px at density 2.625 (24 × 2.625 = 63).
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dp2px(context, 24);
    }

    /** Top of the content below the status bar and the toolbar. */
    public static int getTopOffset(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The theme's actionBarSize is used, with 56 dp as the fallback when the theme lacks it.
        // The TypedArray must be recycled only after this read.
        int toolbar = a.getDimensionPixelSize(0, DensityUtils.dp2px(context, 56));
        a.recycle();
        // At density 2.625 with both fallbacks: 63 + 147 = 210 px.
        return getStatusBarHeight(context) + toolbar;
    }

    /** Side of a square album picture: the short side of the screen. */
    public static int getAlbumImageSize(Context context) {
        // Taking the short side makes the same square fit in both orientations: 1080 × 2340 gives
        // 1080.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isConfigLandscape(Configuration configuration) {
        return isLandscape(configuration);
    }

    public static boolean isPortrait(Context context) {
        return isPortrait(context.getResources().getConfiguration());
    }

    public static boolean isPortrait(Configuration configuration) {
        // Anything not landscape counts as portrait, so for one configuration exactly one of
        // isPortrait and isLandscape is true.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are compared as numbers: large (3) and xlarge (4) pass,
        // small and normal do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean supportsMultiWindow(Activity activity) {
        // Only the SDK level decides, Android 7 (API 24) and up; the activity is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
