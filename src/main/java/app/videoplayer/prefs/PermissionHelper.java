package app.videoplayer.prefs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the permission to read the device's audio files. The result comes back through
 * permission.PermissionRequester.onRequestPermissionsResult (request code REQUEST_AUDIO).
 */
public class PermissionHelper {
    public static final int REQUEST_AUDIO = 10002;

    public static boolean hasAudioPermission(Activity activity) {
        return LockUtil.hasPermission(activity);
    }

    public static void requestAudioPermission(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_AUDIO);
    }

    /** Opens this app's page of the system settings (permissions). */
    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }
}
