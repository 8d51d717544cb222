package com.prisario.videoyoutube.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import app.playback.ScreenSizeUtil;

/**
 * Screen and navigation bar sizes of the stream screen.
 */
public class ScreenUtil {

    /** The full display size (system bars included): width, height. */
    public static int[] getScreenSize(Activity activity) {
        return ScreenSizeUtil.getScreenSize(activity);
    }

    public static int getNavigationBarHeight(Activity activity) {
        return ScreenSizeUtil.getNavigationBarHeight(activity);
    }

    /** The room the navigation bar takes: at the bottom its height, at the side its width. */
    public static int getNavigationBarSize(Activity activity) {
        Point real = new Point();
        Point app = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(real);
        display.getSize(app);
        return Math.max(real.x - app.x, real.y - app.y);
    }

    /** True when the navigation bar (if any) is at the bottom of the screen, not at a side. */
    public static boolean isNavigationBarAtBottom(Activity activity) {
        Point real = new Point();
        Point app = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(real);
        display.getSize(app);
        return real.x == app.x;
    }

    /** Hides the navigation bar (and the status bar) until the user swipes them in. */
    public static void hideNavigationBar(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
