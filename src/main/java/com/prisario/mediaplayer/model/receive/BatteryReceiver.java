/*
 * Turns each battery-changed broadcast into a percentage and a charging flag, and posts them
 * together as one pair on the event bus.
 */
package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.holder.IndexFlagPair;
import bus.EventBus;

/**
 * Hears battery changes and posts the level in percent with the charging flag, for the video
 * player's battery display.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A full battery still on the charger counts as charging.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Level 45 of scale 50 posts 90; a scale of zero or below posts the raw level rather
            // than dividing by zero.
            EventBus.getInstance().post(IndexFlagPair.of(scale > 0 ? level * 100 / scale : level, charging));
        }
    }
}
