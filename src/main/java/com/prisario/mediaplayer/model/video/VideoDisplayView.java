package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * The clock and battery corner of the video player, shown while the controls are hidden: the
 * time (refreshed every minute) and the battery level, with a bolt while charging.
 */
public class VideoDisplayView extends LinearLayout {
    private final TextView timeText;
    private final TextView batteryText;
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            timeText.setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
            postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        timeText = text(context);
        batteryText = text(context);
        batteryText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(timeText);
        addView(batteryText);
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return view;
    }

    public void setBatteryState(int level, boolean charging) {
        batteryText.setText((charging ? "\u26A1" : "") + level + "%");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        clock.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clock);
        super.onDetachedFromWindow();
    }
}
