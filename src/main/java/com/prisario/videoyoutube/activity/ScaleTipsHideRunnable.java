/*
 * A Runnable the stream screen can post, often on a delay; each run only sets the tip text GONE.
 */
package com.prisario.videoyoutube.activity;

import android.view.View;

/**
 * Hides the stream screen's picture-mode tip.
 */
class ScaleTipsHideRunnable implements Runnable {
    private final NetworkStreamActivity activity;

    ScaleTipsHideRunnable(NetworkStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scaleTipsText.setVisibility(View.GONE);
    }
}
