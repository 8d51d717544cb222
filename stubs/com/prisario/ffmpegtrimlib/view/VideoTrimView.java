// Stands in for the range bar of the maker's video-trim library (not published): picks the part
// of the video to convert.
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the video's duration with two handles for the start and end of the range (at least
 * one second apart) and, while playing, a line at the playing position.
 */
public class VideoTrimView extends View {

    /** Told the range after the user let go of a handle. */
    public interface OnRangeChangedListener {

        void onRangeChanged(long startMs, long endMs);
    }

    private static final long MIN_RANGE_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private OnRangeChangedListener listener;
    private long duration;
    private long start;
    private long end;
    private long position;
    private boolean playing;
    private int dragging;

    public VideoTrimView(Context context) {
        super(context);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setDuration(long durationMs) {
        duration = Math.max(0, durationMs);
        start = 0;
        end = duration;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Start of the range in ms. */
    public long getMinRange() {
        return start;
    }

    /** End of the range in ms. */
    public long getMaxRange() {
        return end;
    }

    public void setPlay(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setPosition(long positionMs) {
        position = positionMs;
        invalidate();
    }

    private float toX(long time) {
        float usable = getWidth() - 2 * handleWidth;
        return handleWidth + (duration == 0 ? 0 : usable * time / duration);
    }

    private long toTime(float x) {
        float usable = Math.max(1, getWidth() - 2 * handleWidth);
        return (long) (Math.min(1f, Math.max(0f, (x - handleWidth) / usable)) * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        paint.setColor(0x40FFFFFF);
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, h, paint);
        paint.setColor(0x80FFC107);
        canvas.drawRect(toX(start), 0, toX(end), h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(toX(start) - handleWidth, 0, toX(start), h, paint);
        canvas.drawRect(toX(end), 0, toX(end) + handleWidth, h, paint);
        if (playing) {
            float x = toX(position);
            canvas.drawRect(x - 1, 0, x + 1, h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= MIN_RANGE_MS) {
            return false;
        }
        long time = toTime(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(time - start) <= Math.abs(time - end) ? 1 : 2;
                // fall through: the touched handle jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    start = Math.min(time, end - MIN_RANGE_MS);
                } else if (dragging == 2) {
                    end = Math.max(time, start + MIN_RANGE_MS);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0 && listener != null) {
                    listener.onRangeChanged(start, end);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
