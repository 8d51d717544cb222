// Stands in for com.lb.library.permission.SettingsDialog of the maker's shared Android
// library (not published): sends the user to the app's system settings after a denial.
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.dialog.DialogParams;

/**
 * Explains why a permission is needed; OK opens the app's settings screen for a result with the
 * request code, so the activity can check again in {@code onActivityResult}.
 */
public class SettingsDialog {

    private final Activity activity;
    private final DialogParams dialogParams;
    private final int requestCode;

    SettingsDialog(Activity activity, DialogParams dialogParams, int requestCode) {
        this.activity = activity;
        this.dialogParams = dialogParams;
        this.requestCode = requestCode;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (dialogParams != null) {
            builder.setTitle(dialogParams.title).setMessage(dialogParams.message);
        }
        return builder.create();
    }

    public void show() {
        create().show();
    }

    public static class Builder {

        private final Activity activity;
        private DialogParams dialogParams;
        private int requestCode = PermissionRequestBuilder.DEFAULT_REQUEST_CODE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(activity, dialogParams, requestCode);
        }
    }
}
