/*
 * Opens the system screen where the user can grant the draw-over-other-apps permission. When
 * DeviceUtil.isAndroidO is true, openFloatWindowPermission uses the standard overlay-permission
 * action. Otherwise it detects the device family from Build.MANUFACTURER or from system properties
 * read with the getprop command, then builds a vendor-specific intent. Every route ends in
 * startPermissionActivity, which launches the intent and reports whether it started. Two static
 * flags hold the last overlay check result and whether the prompt was shown.
 */
package app.playback;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.dialog.FloatWindowPermissionDialog;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;

import util.DeviceUtil;
import util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class FloatWindowPermissionHelper {
    /**
     * Set by checkOverlayPermission to its latest result. Because it is static, it lasts for the
     * process and starts false.
     */
    private static boolean overlayPermissionGranted;
    /**
     * A plain flag with no persistence. It starts false and changes only through
     * setOverlayPromptShown.
     */
    private static boolean overlayPromptShown;

    private static double getEmuiVersion() {
        try {
            String systemProperty = getSystemProperty("ro.build.version.emui");
            // The version is the text after the first underscore. With no underscore, indexOf
            // gives -1, so the whole string is parsed. A value like "X_3.1" yields 3.1. A null
            // property or a non-numeric value throws, is caught, and falls back to 4.0.
            return Double.parseDouble(systemProperty.substring(systemProperty.indexOf("_") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0d;
        }
    }

    private static int getMiuiVersion() {
        String systemProperty = getSystemProperty("ro.miui.ui.version.name");
        if (systemProperty == null) {
            return -1;
        }
        try {
            // The first character is dropped before parsing, so "V8" gives 8. An unparsable value
            // gives -1, which openMiuiPermissionSettings treats as having no route.
            return Integer.parseInt(systemProperty.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Reads a system property through the getprop command; null on failure. */
    private static String getSystemProperty(String name) {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line of the command output is returned.
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
            if (process != null) {
                // The child process is destroyed on every path, including after an IOException
                // once it has started.
                process.destroy();
            }
        }
    }

    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return startPermissionActivity(context, intent);
    }

    private static boolean openHuaweiPermissionSettings(Context context) {
        try {
            Intent intent = new Intent();
            // A value of exactly 3.1 or 4.0 from getEmuiVersion selects the first component, and
            // any other value selects the second. Since parse failures return 4.0, an unreadable
            // version also takes the first component.
            intent.setComponent((getEmuiVersion() == 3.1d || getEmuiVersion() == 4.0d) ? new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity") : new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            return startPermissionActivity(context, intent);
        } catch (SecurityException e) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            return startPermissionActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
            return startPermissionActivity(context, intent);
        }
    }

    private static boolean openMeizuPermissionSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startPermissionActivity(context, intent);
    }

    private static boolean openMiuiPermissionSettings(Context context) {
        int miuiVersion = getMiuiVersion();
        // Only versions 5 to 8 have a route. A -1 from a missing or unparsable property, or any
        // other number, returns false without launching anything.
        if (miuiVersion == 5) {
            return openAppDetailsSettings(context);
        }
        if (miuiVersion == 6) {
            return openMiuiV6PermissionSettings(context);
        }
        if (miuiVersion == 7) {
            return openMiuiV7PermissionSettings(context);
        }
        if (miuiVersion == 8) {
            return openMiuiV8PermissionSettings(context);
        }
        return false;
    }

    private static boolean openAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI for this app, which targets the standard app-details settings page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startPermissionActivity(context, intent);
    }

    private static boolean openMiuiV6PermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionActivity(context, intent);
    }

    private static boolean openMiuiV7PermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionActivity(context, intent);
    }

    private static boolean openMiuiV8PermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionActivity(context, intent);
    }

    private static boolean openColorOsFloatWindowSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startPermissionActivity(context, intent);
    }

    public static boolean openFloatWindowPermission(Context context) {
        if (DeviceUtil.isAndroidO()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // When DeviceUtil.isAndroidO returns true, this standard screen is the only route
            // tried, and none of the device-family checks below run.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return startPermissionActivity(context, intent);
        }
        // The checks run in this order and the first match wins, so a device matching two families
        // takes the earlier route. If none matches, the method returns false.
        if (isHuaweiDevice()) {
            return openHuaweiPermissionSettings(context);
        }
        if (isMiuiDevice()) {
            return openMiuiPermissionSettings(context);
        }
        if (isQikuDevice()) {
            return openOverlaySettings(context);
        }
        if (isFlymeDevice()) {
            return openMeizuPermissionSettings(context);
        }
        if (isOppoDevice()) {
            return openColorOsFloatWindowSettings(context);
        }
        return false;
    }

    private static boolean isQikuDevice() {
        // A case-sensitive substring match on the manufacturer string.
        return Build.MANUFACTURER.contains("QiKU");
    }

    public static boolean checkOverlayPermission(Context context) {
        // Settings.canDrawOverlays is queried on every call, and the result is also stored in
        // overlayPermissionGranted.
        boolean granted = Settings.canDrawOverlays(context);
        overlayPermissionGranted = granted;
        return granted;
    }

    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isFlymeDevice() {
        String systemProperty = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(systemProperty)) {
            return false;
        }
        // True when the display id contains the searched word in any letter case. An empty or
        // missing property gives false.
        return systemProperty.contains("flyme") || systemProperty.toLowerCase().contains("flyme");
    }

    private static boolean isMiuiDevice() {
        // The property merely being present marks the device. Its value is parsed later, by
        // getMiuiVersion.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppoDevice() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isOverlayPromptShown() {
        return overlayPromptShown;
    }

    public static void setOverlayPromptShown(boolean shown) {
        overlayPromptShown = shown;
    }

    public static void showFloatWindowPermissionDialog(BActivity bActivity, boolean flag) {
        // Shown through the activity's support fragment manager under a fixed tag made of the
        // dialog name written twice.
        new FloatWindowPermissionDialog().show(bActivity.getSupportFragmentManager(), "DialogFloatWindowPermission" + "DialogFloatWindowPermission");
    }

    private static boolean startPermissionActivity(Context context, Intent intent) {
        try {
            // setFlags replaces any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For these two activity types, the intent is started for result with request code
            // 10119, so that activity's result callback runs when settings returns. Any other
            // context uses plain startActivity.
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
                return true;
            }
            if (!(context instanceof VideoSettingsActivity)) {
                context.startActivity(intent);
                return true;
            }
            ((VideoSettingsActivity) context).startActivityForResult(intent, 10119);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing target activity, gives false instead of
            // propagating, and callers receive that as the launch result.
            return false;
        }
    }
}
