package com.prisario.videoyoutube.activity;

import android.widget.PopupWindow;

/**
 * Starts the stream screen's auto-hide again once its list is closed.
 */
class PlayListDismissListener implements PopupWindow.OnDismissListener {
    private final NetworkStreamActivity activity;

    PlayListDismissListener(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.scheduleHideController();
    }
}
