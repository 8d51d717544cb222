package permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Checks the special permissions of {@link PermissionInfo} and sends the user to the system page
 * that grants them.
 */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The permission's state now. Showing on the lock screen (4) needs no grant on stock Android;
     * notifications (32) are granted while the app's notifications are enabled.
     */
    public PermissionInfo check(BaseActivity activity, int code) {
        PermissionInfo info = PermissionInfo.create(code);
        boolean granted = code != 32 || NotificationManagerCompat.from(activity).areNotificationsEnabled();
        info.setStatus(granted ? PermissionInfo.STATUS_GRANTED : PermissionInfo.STATUS_DENIED);
        return info;
    }

    /** Opens the system page for the permission: the app's notification settings, else its details. */
    public void grant(BaseActivity activity, PermissionInfo info) {
        Intent intent;
        if (info.getCode() == 32 && Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, info.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + info.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
