package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialogs.MessageDialog;
import online.video.hd.videoplayer.R;
import util.ToastUtil;
import va.DialogHelper;

/**
 * The "display over other apps" permission: the tip that sends the user to its settings page,
 * and the check when the screen comes back (request, with the code the tip was shown under).
 */
public class FloatWindowPermission {
    private static int pendingCode = -1;

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Explains the permission; OK opens its settings page and waits for the code's check. */
    public static void showPermissionTip(final Activity activity, String tip, final int requestCode) {
        MessageDialog.Params params = DialogHelper.createMessageParams(activity);
        params.message = tip;
        params.positiveText = activity.getString(R.string.ok);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                    pendingCode = requestCode;
                } catch (RuntimeException e) {
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        };
        MessageDialog.show(activity, params);
    }

    /** After the settings page: tells the callback once whether the permission was given. */
    public static void request(Activity activity, int requestCode, PermissionCallback callback) {
        if (pendingCode == requestCode) {
            pendingCode = -1;
            callback.onResult(isGranted(activity));
        }
    }
}
