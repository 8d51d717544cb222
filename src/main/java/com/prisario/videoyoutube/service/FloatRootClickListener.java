package com.prisario.videoyoutube.service;

import android.view.View;

/**
 * A tap on the float window: hides its controls when they show, else shows the ones of the
 * window's size and starts the auto-hide countdown.
 */
class FloatRootClickListener implements View.OnClickListener {
    private final VideoPlayService service;

    FloatRootClickListener(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.titleLayout.getVisibility() == View.VISIBLE || service.titleFloatLayout.getVisibility() == View.VISIBLE) {
            service.hideCountdown = 0;
            service.hideControls();
        } else {
            service.hideCountdown = 6;
            service.setControlsVisible(service.fullSize);
        }
    }
}
