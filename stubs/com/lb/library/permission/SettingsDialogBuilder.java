// Stands in for com.lb.library.permission.SettingsDialogBuilder of the maker's shared Android
// library (not published): the older name of SettingsDialog.Builder.
package com.lb.library.permission;

import android.app.Activity;

/**
 * {@link SettingsDialog.Builder} under its older name.
 */
public class SettingsDialogBuilder extends SettingsDialog.Builder {

    public SettingsDialogBuilder(Activity activity) {
        super(activity);
    }
}
