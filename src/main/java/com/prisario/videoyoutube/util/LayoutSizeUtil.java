package com.prisario.videoyoutube.util;

import android.app.Activity;
import android.content.Context;

import app.playback.ScreenSizeUtil;
import util.ScreenUtils;

/**
 * Layout sizes of the other version's screens: the surface size of each picture mode of the
 * stream screen (width, height in pixels) and the float window's video size.
 */
public class LayoutSizeUtil {

    /** A phone-sized screen (screen layout below large). */
    public static boolean isSmallScreen(Context context) {
        return !ScreenUtils.isTablet(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static boolean isLandscape(Context context) {
        return ScreenUtils.isLandscape(context);
    }

    /** The float window's video: two thirds of the screen's short side wide, of the video's ratio. */
    public static int[] getVideoSize(Context context, float ratio) {
        int width = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * 2 / 3;
        return new int[]{width, (int) (width / ratio)};
    }

    /** The whole picture as large as the screen holds. */
    public static int[] getBestFitSize(Activity activity, float ratio) {
        return toInts(ScreenSizeUtil.getSizeByRatio(activity, ratio));
    }

    /** The screen's width filled. */
    public static int[] getFitHorizontalSize(Activity activity, float ratio) {
        return toInts(ScreenSizeUtil.getWidthBasedSize(activity, ratio));
    }

    /** The screen's height filled. */
    public static int[] getFitVerticalSize(Activity activity, float ratio) {
        return toInts(ScreenSizeUtil.getHeightBasedSize(activity, ratio));
    }

    /** The whole screen, the picture stretched. */
    public static int[] getFillSize(Activity activity) {
        return ScreenSizeUtil.getScreenSize(activity);
    }

    public static int[] get4To3Size(Activity activity) {
        return toInts(ScreenSizeUtil.getSize4by3(activity, 0));
    }

    public static int[] get16To9Size(Activity activity) {
        return toInts(ScreenSizeUtil.getSize16by9(activity, 0));
    }

    /** The best fit at half size, in the middle of the screen. */
    public static int[] getCenterSize(Activity activity, float ratio) {
        int[] size = getBestFitSize(activity, ratio);
        return new int[]{size[0] / 2, size[1] / 2};
    }

    private static int[] toInts(float[] size) {
        return new int[]{(int) size[0], (int) size[1]};
    }
}
