package com.prisario.videoyoutube.activity;

import android.view.View;

/** The web screen's back arrow: closes the screen. */
class BackClickListener implements View.OnClickListener {
    private final WebVideoActivity activity;

    BackClickListener(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
