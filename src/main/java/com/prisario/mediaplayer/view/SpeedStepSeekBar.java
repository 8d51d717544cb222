package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;

/** The playback speed bar: whole steps from 0 to max, each step marked on the track. */
public class SpeedStepSeekBar extends SeekBar {

    public SpeedStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDrawOverTrack(Canvas canvas, float left, float right, float cy) {
        int max = getMax();
        if (max <= 0 || max > 40) {
            return;
        }
        for (int i = 0; i <= max; i++) {
            paint.setColor(i <= getProgress() ? getThumbColor() : 0x80FFFFFF);
            canvas.drawCircle(xOf(i), cy, 2.5f * density, paint);
        }
    }
}
