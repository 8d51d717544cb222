package com.prisario.videoyoutube.activity;

import app.playback.MediaEditState;

/**
 * Drawer item 7 (after the full-screen gate): closes the drawer and opens the program's feedback
 * form. The tab stays.
 */
class FeedbackCallback implements Runnable {
    private final MainOnlineActivity activity;

    FeedbackCallback(MainOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleDrawer();
        MediaEditState.sendFeedback(activity);
    }
}
