package com.prisario.music.activity.base;

import android.view.WindowManager;

/** A window dialog that can take the player's dark style. */
public class BaseDialogFragment extends BaseDialog {

    /** True over a screen that keeps the display on while it plays video (the player screens). */
    public boolean isPlayerStyle() {
        return activity != null && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
