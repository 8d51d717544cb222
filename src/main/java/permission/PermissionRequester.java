package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.lb.library.permission.PermissionUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;

import android.util.SparseIntArray;

import app.videoplayer.prefs.LockUtil;
import app.videoplayer.prefs.VideoPrefs;
import bus.EventBus;
import event.AudioPermissionEvent;
import prefs.Preferences;
import prefs.VideoPermissions;

import java.util.HashSet;
import java.util.Set;

import online.video.hd.videoplayer.R;

/**
 * Requests that go through a system settings page: showTip explains and opens the page for a
 * request code (20 display over other apps for the desk lyrics, 25 the lock-screen player); the
 * screen calls request with the same code when it resumes, and the callback then learns whether
 * the user granted it. A request with no page opened before answers nothing.
 * Runtime permission groups: group 2 is reading the device's videos (prefs.VideoPermissions).
 * check, needsPermission and isPermissionDenied are true while the group is not granted;
 * requestPermission asks Android for it, or shows the guide dialog once Android no longer asks
 * (denied for good). BaseActivity hands every result to onRequestPermissionsResult: a grant starts
 * a media scan, so the lists fill, and the audio permission's state is posted.
 */
public class PermissionRequester {
    private static final Set<Integer> pending = new HashSet<>();
    private static final SparseIntArray requestedGroups = new SparseIntArray();
    private static Preferences prefs;

    public static boolean check(Context context, int group) {
        return !PermissionUtil.hasPermissions(context, VideoPermissions.getPermissions());
    }

    public static boolean needsPermission(Context context, int group) {
        return check(context, group);
    }

    public static boolean isPermissionDenied(Context context, int group) {
        return check(context, group);
    }

    public static void requestPermission(Context context, int requestCode, int group, PermissionDialogBase guide) {
        Activity activity = (Activity) context;
        if (!check(activity, group)) {
            return;
        }
        String[] permissions = VideoPermissions.getPermissions();
        if (prefs().getBoolean("denied_forever_" + group, false) && !shouldShowRationale(activity, permissions)) {
            guide.show(activity);
            return;
        }
        requestedGroups.put(requestCode, group);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Context context, int requestCode, int group, PermissionDialogBase guide) {
        requestPermission(context, requestCode, group, guide);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        boolean deniedForever = !granted && !shouldShowRationale(activity, permissions);
        int group = requestedGroups.get(requestCode, -1);
        if (group >= 0) {
            requestedGroups.delete(requestCode);
            prefs().putBoolean("denied_forever_" + group, deniedForever);
        } else if (requestCode == app.videoplayer.prefs.PermissionHelper.REQUEST_AUDIO) {
            VideoPrefs.getInstance().setAudioPermissionDeniedForever(deniedForever);
        } else {
            return;
        }
        if (granted) {
            MediaScanService.start(activity);
        }
        EventBus.getDefault().post(new AudioPermissionEvent(LockUtil.hasPermission(activity)));
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static Preferences prefs() {
        if (prefs == null) {
            prefs = new Preferences("permission_state");
        }
        return prefs;
    }

    public static void request(BaseActivity activity, int requestCode, PermissionCallback callback) {
        if (pending.remove(requestCode)) {
            callback.onResult(isGranted(activity, requestCode));
        }
    }

    public static void showTip(final BaseActivity activity, String message, final int requestCode) {
        new AlertDialog.Builder(activity).setTitle(R.string.permission_title).setMessage(message)
                .setPositiveButton(R.string.permission_open, (dialog, which) -> {
                    pending.add(requestCode);
                    openSettings(activity, requestCode);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    static boolean isGranted(BaseActivity activity, int requestCode) {
        if (requestCode == 20) {
            return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
        }
        return PermissionHelper.getInstance().check(activity, requestCode == 25 ? 4 : requestCode).getStatus()
                == PermissionInfo.STATUS_GRANTED;
    }

    private static void openSettings(BaseActivity activity, int requestCode) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = requestCode == 20 && Build.VERSION.SDK_INT >= 23
                ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
