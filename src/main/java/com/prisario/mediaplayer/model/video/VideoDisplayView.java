package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import com.prisario.mediaplayer.entity.MediaItem;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.VideoPrefs;
import player.PlayerManager;

/**
 * The clock and battery corner of the video player, shown while the controls are hidden: as the
 * playback display choices (PlaybackDisplayDialog) say, the time, the battery level with a bolt
 * while charging and the remaining play time, at the top or the bottom of the picture.
 */
public class VideoDisplayView extends LinearLayout {
    private final TextView timeText;
    private final TextView batteryText;
    private final TextView remainingText;
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            timeText.setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
            MediaItem item = PlayerManager.getInstance().getCurrentItem();
            if (item != null) {
                remainingText.setText("-" + DurationFormatter.format(item.getDuration() - PlayerManager.getInstance().getCurrentPosition()));
            }
            // the remaining time needs a tick a second; the clock alone, one a minute
            long step = remainingText.getVisibility() == VISIBLE ? 1000 : 60000;
            postDelayed(this, step - System.currentTimeMillis() % step);
        }
    };

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        timeText = text(context);
        batteryText = text(context);
        remainingText = text(context);
        batteryText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        remainingText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(timeText);
        addView(batteryText);
        addView(remainingText);
    }

    /** Each time the corner shows, it takes the current display choices. */
    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        VideoPrefs prefs = VideoPrefs.getInstance();
        timeText.setVisibility(prefs.getShowCurrentTime() ? VISIBLE : GONE);
        batteryText.setVisibility(prefs.getShowBattery() ? VISIBLE : GONE);
        remainingText.setVisibility(prefs.getShowRemaining() ? VISIBLE : GONE);
        setGravity((prefs.getShowTop() ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        removeCallbacks(clock);
        if (isAttachedToWindow()) {
            clock.run();
        }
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
