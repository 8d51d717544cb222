package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bus.EventBus;
import holder.BackgroundPlayEvent;

/**
 * Hears the system dialogs closing because the Home key (or the recent-apps key) was pressed and
 * tells the video player to go on as set for background play.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                EventBus.getInstance().post(new BackgroundPlayEvent());
            }
        }
    }
}
