package util;

import android.content.res.Configuration;
import android.os.Build;

/**
 * What the device and its Android version offer.
 */
public class DeviceUtil {

    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroidTOrLater() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Playback speed (long press) needs PlaybackParams, from Android 6. */
    public static boolean isLongPressAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** USB storage is reached through document trees, from Android 5. */
    public static boolean isUsbMonitorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A player shown over the lock screen from the background: blocked from Android 10. */
    public static boolean isLockScreenSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** The old custom notification layout: replaced by the system media style from Android 12. */
    public static boolean isOldNotificationSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    public static boolean isTablet() {
        return ScreenUtils.isTablet(AppContext.getInstance().getContext());
    }

    /** A small screen: less than 360 dp on the short side. */
    public static boolean isCompactScreen() {
        Configuration c = AppContext.getInstance().getContext().getResources().getConfiguration();
        return c.smallestScreenWidthDp < 360;
    }
}
