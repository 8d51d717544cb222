/*
 * Computes on-screen sizes for video. getScreenSize reads the whole display in pixels, and most
 * other methods fit a width-to-height ratio inside it, returning {width, height} as floats. The
 * fit rule is the same in each of those methods: a ratio at least as wide as the screen fills the
 * width, and a narrower one fills the height, so the result stays within the screen.
 * getWidthBasedSize and getHeightBasedSize instead fill one side and let the other overflow. The
 * bar-height helpers read platform dimension resources.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

import util.DensityUtils;
import util.Logger;
import util.ScreenUtils;

public abstract class ScreenSizeUtil {
    public static int[] getScreenSize(Activity activity) {
        int[] screenSize = new int[2];
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // Display.getRealMetrics is reached through reflection, so a failure is caught here
            // instead of crashing. It reports the full display, including the areas of the system
            // bars.
            Method mGetRealMetrics = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(defaultDisplay, metrics);
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int widthPixels = screenSize[0];
        // Each dimension falls back to ScreenUtils on its own, so a valid width is kept even when
        // only the height is missing or zero.
        if (widthPixels <= 0) {
            screenSize[0] = ScreenUtils.getScreenWidth(activity);
        }
        int heightPixels = screenSize[1];
        if (heightPixels <= 0) {
            screenSize[1] = ScreenUtils.getScreenHeight(activity);
        }
        return screenSize;
    }

    public static float[] fitAspectSize(Activity activity, float decimalRatio, float screenRatio) {
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float videoW;
        float videoH;
        // For example, on a 1080x2340 screen (ratio about 0.46), a ratio of 1.78 fills the width
        // and gives 1080x607.5, while a ratio of 0.3 fills the height and gives 702x2340.
        if (decimalRatio >= screenW / screenH) {
            videoW = screenW;
            videoH = screenW / decimalRatio;
        } else {
            videoH = screenH;
            videoW = screenH * decimalRatio;
        }
        return new float[]{videoW, videoH};
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Starts from the status bar height plus 16 dp and keeps that value only when the platform
        // has no navigation_bar_height dimension or the lookup throws. Otherwise the resource's
        // pixel size replaces it outright.
        int result = getStatusBarHeight(activity) + DensityUtils.dpToPx(activity, 16);
        try {
            int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = activity.getResources().getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float[] getFitVideoSize(Activity activity, int width, int height) {
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float screenRatio = screenW / screenH;
        float videoW;
        float videoH;
        // A video that fits on both axes is shown at its own pixel size and never enlarged. For
        // example, 640x360 on a 1080x2340 screen stays 640x360, while 3840x2160 goes to the fit
        // below and becomes 1080x607.5.
        if (screenW >= width && screenH >= height) {
            videoW = width;
            videoH = height;
        } else {
            // Float division keeps the ratio exact, so 1920/1080 gives 1.78 rather than the
            // integer 1.
            float decimalRatio = ((float) width) / ((float) height);
            if (decimalRatio >= screenRatio) {
                videoW = screenW;
                videoH = screenW / decimalRatio;
            } else {
                videoH = screenH;
                videoW = screenH * decimalRatio;
            }
        }
        return new float[]{videoW, videoH};
    }

    public static float[] getSize16by9(Activity activity, float screenRatio) {
        // Uses a fixed 16:9 box whatever the video's own shape; getSize2by1 and getSize4by3 do the
        // same with 2.0 and 1.33.
        float decimalRatio = 1.7777778f;
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float videoW;
        float videoH;
        if (decimalRatio >= screenW / screenH) {
            videoW = screenW;
            videoH = screenW / decimalRatio;
        } else {
            videoH = screenH;
            videoW = screenH * decimalRatio;
        }
        return new float[]{videoW, videoH};
    }

    public static float[] getSize2by1(Activity activity, float screenRatio) {
        float decimalRatio = 2.0f;
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float videoW;
        float videoH;
        if (decimalRatio >= screenW / screenH) {
            videoW = screenW;
            videoH = screenW / decimalRatio;
        } else {
            videoH = screenH;
            videoW = screenH * decimalRatio;
        }
        return new float[]{videoW, videoH};
    }

    public static float[] getSize4by3(Activity activity, float screenRatio) {
        float decimalRatio = 1.3333334f;
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float videoW;
        float videoH;
        if (decimalRatio >= screenW / screenH) {
            videoW = screenW;
            videoH = screenW / decimalRatio;
        } else {
            videoH = screenH;
            videoW = screenH * decimalRatio;
        }
        return new float[]{videoW, videoH};
    }

    public static float[] getSizeByRatio(Activity activity, float ratio) {
        float screenW = getScreenSize(activity)[0];
        float screenH = getScreenSize(activity)[1];
        float videoW;
        float videoH;
        if (ratio >= screenW / screenH) {
            videoW = screenW;
            videoH = screenW / ratio;
        } else {
            videoH = screenH;
            videoW = screenH * ratio;
        }
        return new float[]{videoW, videoH};
    }

    public static float[] getScreenSizeFloat(Activity activity) {
        return new float[]{getScreenSize(activity)[0], getScreenSize(activity)[1]};
    }

    public static float[] getWidthBasedSize(Activity activity, float ratio) {
        float screenW = getScreenSize(activity)[0];
        // Fills the screen width and derives the height from the ratio with no cap, so a tall
        // ratio can exceed the screen: a width of 1080 with ratio 0.25 gives a height of 4320.
        return new float[]{screenW, screenW / ratio};
    }

    public static float[] getHeightBasedSize(Activity activity, float ratio) {
        float screenH = getScreenSize(activity)[1];
        // Mirrors getWidthBasedSize: the full height is used and width is height times ratio,
        // which may exceed the screen width.
        return new float[]{screenH * ratio, screenH};
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension. The value is the
        // resource size, not a measurement of a visible bar.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
