package com.prisario.videoyoutube.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen and home events for the float window: the screen going off pauses the video, the home
 * key turns a full-screen window into the small one so the home screen shows.
 */
class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VideoPlayService service = VideoPlayService.getInstance();
        if (service == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                service.mediaPlayer.pause();
                service.updatePlayButtons();
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && "homekey".equals(intent.getStringExtra("reason")) && service.fullSize) {
            service.fullSize = false;
            service.switchWindowMode(false);
        }
    }
}
