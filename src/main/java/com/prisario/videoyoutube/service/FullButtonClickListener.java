/*
 * Sets fullSize first so the root tap listener and the home-key receiver see full screen, then
 * resizes through switchWindowMode(true).
 */
package com.prisario.videoyoutube.service;

import android.view.View;

/**
 * Makes the float window fill the screen.
 */
class FullButtonClickListener implements View.OnClickListener {
    private final VideoPlayService service;

    FullButtonClickListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.fullSize = true;
        service.switchWindowMode(true);
    }
}
