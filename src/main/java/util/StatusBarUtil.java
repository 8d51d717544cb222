package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar helpers: the spacer view that stands for the status bar in translucent layouts, and
 * the light or dark status bar icons.
 */
public class StatusBarUtil {

    /** Gives the spacer view the height of the status bar. */
    public static void fitStatusBarHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = ScreenUtils.getStatusBarHeight(view.getContext());
        if (lp == null) {
            view.setMinimumHeight(height);
        } else {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setStatusBarHeight(View view) {
        fitStatusBarHeight(view);
    }

    public static void fitStatusBarSpace(View view) {
        fitStatusBarHeight(view);
    }

    public static void fillStatusBar(View view) {
        fitStatusBarHeight(view);
    }

    public static void adjustStatusSpace(View view) {
        fitStatusBarHeight(view);
    }

    public static void applyStatusSpace(View view) {
        fitStatusBarHeight(view);
    }

    /** light: dark icons on a light status bar; otherwise white icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    /** dark: dark status bar icons (a light bar). */
    public static void setDarkMode(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }
}
