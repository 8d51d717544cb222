// Stands in for the permission request of the maker's shared Android library (not
// published); built by PermissionRequestBuilder, run by PermissionUtil.requestPermissions.
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.DialogParams;

/**
 * Which permissions an activity asks for, with which request code and rationale texts.
 */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final DialogParams dialogParams;

    PermissionRequest(Activity activity, int requestCode, String[] permissions, DialogParams dialogParams) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.dialogParams = dialogParams;
    }
}
