/*
 * Sets fullSize before switchWindowMode, so the tap and home listeners that read the flag already
 * see the small mode.
 */
package com.prisario.videoyoutube.service;

import android.view.View;

/**
 * Makes the float window the small video-sized window.
 */
class FloatButtonClickListener implements View.OnClickListener {
    private final VideoPlayService service;

    FloatButtonClickListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.fullSize = false;
        service.switchWindowMode(false);
    }
}
