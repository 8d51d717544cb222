package com.prisario.videoyoutube.service;

/**
 * The float window's auto-hide: counts hideCountdown down once a second and hides the controls
 * when it reaches 0 (a touch on a control sets it back to 6).
 */
class WindowCheckRunnable implements Runnable {
    private final VideoPlayService service;

    WindowCheckRunnable(VideoPlayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.floatRoot == null) {
            return;
        }
        if (service.hideCountdown > 0) {
            service.hideCountdown--;
            if (service.hideCountdown == 0) {
                service.hideControls();
            }
        }
        service.windowHandler.postDelayed(this, 1000);
    }
}
