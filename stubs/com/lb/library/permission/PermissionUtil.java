// Stands in for com.lb.library.permission.PermissionUtil of the maker's shared Android
// library (not published): runtime permission checks, requests and result dispatch.
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests runtime permissions. The activity passes its
 * {@code onRequestPermissionsResult} on to {@link #onRequestPermissionsResult}, which tells the
 * receivers that implement {@link PermissionCallbacks} which permissions were granted or denied,
 * once per result.
 */
public class PermissionUtil {

    /** Told the outcome of a request. */
    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List perms);

        void onPermissionsDenied(int requestCode, List perms);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions. When all are held, the activity is told they were
     * granted at once. When the system advises a rationale and the request has dialog texts, the
     * rationale is shown first; declining it counts as a denial.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        if (hasPermissions(activity, request.permissions)) {
            onRequestPermissionsResult(request.requestCode, request.permissions, grantedResults(request.permissions.length), activity);
            return;
        }
        boolean rationale = false;
        for (String permission : request.permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale && request.dialogParams != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(request.dialogParams.title)
                    .setMessage(request.dialogParams.message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int[] results = new int[request.permissions.length];
                            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                            onRequestPermissionsResult(request.requestCode, request.permissions, results, activity);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        }
    }

    /** The result last told: one handed on twice (by an activity and by its base) is told once. */
    private static int[] lastResults;

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        if (grantResults == lastResults) {
            return;
        }
        lastResults = grantResults;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    private static int[] grantedResults(int count) {
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }
}
