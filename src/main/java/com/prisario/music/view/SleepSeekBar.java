/*
 * Turns the player seek bar into a 1 to 120 minute picker; with the label on, it grows taller,
 * lowers its track and draws the minutes above the thumb after the base drawing.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import online.video.hd.videoplayer.R;

/** The sleep timer's minute picker: 1 to 120 minutes, optionally with the value over the thumb. */
public class SleepSeekBar extends SeekBar2 {
    private boolean showProgressText;

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(120);
    }

    public void setShowProgressText(boolean show) {
        showProgressText = show;
        requestLayout();
        invalidate();
    }

    @Override
    protected int getMinProgress() {
        // Raises the clamp floor in updateProgress, so setProgress(0) or a drag to the far left
        // stores 1.
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showProgressText && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + (int) (40 * density));
        }
    }

    @Override
    protected float centerY() {
        // With the label on, the track sits 10 dp above the bottom padding, leaving the added 40
        // dp above it for the text.
        return showProgressText ? getHeight() - getPaddingBottom() - 10 * density : super.centerY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressText) {
            paint.setColor(getThumbColor());
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Keeps the centred text at least 20 dp from each edge; at density 3 on a 1080 px
            // view, x stays in 60..1020.
            float x = Math.max(20 * density, Math.min(getWidth() - 20 * density, xOf(getProgress())));
            canvas.drawText(getContext().getString(R.string.sleepbar_minutes, getProgress()), x, centerY() - 18 * density, paint);
        }
    }
}
