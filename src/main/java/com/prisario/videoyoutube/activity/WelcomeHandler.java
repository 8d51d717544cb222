package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 ends the welcome screen's wait: the start intent is handled (music starts at once, a
 * video is left to the main screen to play), the main screen opens and the welcome screen ends.
 * A second message after that is ignored.
 */
class WelcomeHandler extends Handler {
    private final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || activity.isFinishing()) {
            return;
        }
        MainOnlineActivity.pendingIntent = activity.handleStartIntent();
        activity.startActivity(new Intent(activity, MainOnlineActivity.class));
        activity.finish();
    }
}
