package com.prisario.videoyoutube.activity;

import android.view.View;

import com.prisario.videoyoutube.util.ScreenUtil;

/**
 * Hides the stream screen's controls and the navigation bar (the auto-hide after no touch).
 */
class HideControllerRunnable implements Runnable {
    private final NetworkStreamActivity activity;

    HideControllerRunnable(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rootLayout.setVisibility(View.GONE);
        ScreenUtil.hideNavigationBar(activity.decorView);
    }
}
