// Stands in for com.lb.library.permission.PermissionRequestBuilder of the maker's shared
// Android library (not published).
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.DialogParams;

/**
 * Builds a {@link PermissionRequest}.
 */
public class PermissionRequestBuilder {

    /** The request code when none is given. */
    public static final int DEFAULT_REQUEST_CODE = 12306;

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private DialogParams dialogParams;

    public PermissionRequestBuilder(Activity activity, String[] permissions) {
        this(activity, DEFAULT_REQUEST_CODE, permissions);
    }

    public PermissionRequestBuilder(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public PermissionRequestBuilder setDialogParams(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        return this;
    }

    public PermissionRequest build() {
        return new PermissionRequest(activity, requestCode, permissions, dialogParams);
    }
}
