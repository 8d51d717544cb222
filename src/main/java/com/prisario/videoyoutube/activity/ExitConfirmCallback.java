package com.prisario.videoyoutube.activity;

/**
 * Back at the drawer screen's root, after the exit gate: the screen ends.
 */
class ExitConfirmCallback implements Runnable {
    private final MainOnlineActivity activity;

    ExitConfirmCallback(MainOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
