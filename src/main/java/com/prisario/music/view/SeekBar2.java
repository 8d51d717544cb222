package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.mediaplayer.entity.VideoBookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's seek bar. Besides dragging, it shows bookmark ticks ("tag points"), shades the
 * A-B repeat range while the range state is on, and can be driven by a horizontal swipe across
 * the video ({@link #setRangeEnabled} then {@link #handleTouch}).
 */
public class SeekBar2 extends SeekBar {

    /** Listener of a {@link SeekBar2}. */
    public interface OnSeekChangeListener {
        void onStartTrackingTouch(SeekBar2 seekBar);

        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }

    private OnSeekChangeListener seekListener;
    private final List<VideoBookmark> tagPoints = new ArrayList<>();
    private boolean rangeState;
    private int abStart = -1, abEnd = -1;
    private boolean gestureEnabled;
    private int gestureRange;
    private boolean gestureSeeking;
    private float gestureDownX;
    private int gestureStartProgress;

    public SeekBar2(Context context) {
        super(context);
    }

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    /** True while the user is moving the bar, by touch or by a swipe over the video. */
    public boolean isActive() {
        return isTracking() || gestureSeeking;
    }

    public void setTagPoints(List<VideoBookmark> points) {
        tagPoints.clear();
        if (points != null) {
            tagPoints.addAll(points);
        }
        invalidate();
    }

    public void removeTagPoint(VideoBookmark point) {
        if (tagPoints.remove(point)) {
            invalidate();
        }
    }

    public boolean hasTagPoints() {
        return !tagPoints.isEmpty();
    }

    public void setIsRangeState(boolean rangeState) {
        this.rangeState = rangeState;
        invalidate();
    }

    public boolean isRangeState() {
        return rangeState;
    }

    /** The A-B range in progress units; a negative end means only A is set. */
    public void setAbRange(int start, int end) {
        abStart = start;
        abEnd = end;
        invalidate();
    }

    /**
     * Turns swipe seeking on or off; {@code range} is the media length, of which one swipe over
     * the whole screen width covers at most 100 s.
     */
    public void setRangeEnabled(boolean enabled, int range) {
        gestureEnabled = enabled;
        gestureRange = range;
    }

    /**
     * Moves the bar with a horizontal swipe over the video. Swipes that start below
     * {@code bottomTop} (the top of the bottom controls) are left alone.
     */
    public void handleTouch(MotionEvent event, float bottomTop) {
        if (!gestureEnabled || !isEnabled()) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < bottomTop) {
                    gestureSeeking = true;
                    gestureDownX = event.getX();
                    gestureStartProgress = getProgress();
                    onStartTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureSeeking) {
                    int width = getRootView().getWidth() > 0 ? getRootView().getWidth() : getWidth();
                    float span = Math.min(gestureRange > 0 ? gestureRange : getMax(), 100000);
                    updateProgress(gestureStartProgress + (int) ((event.getX() - gestureDownX) / Math.max(1, width) * span), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureSeeking) {
                    gestureSeeking = false;
                    gestureEnabled = false;
                    onStopTracking();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDrawOverTrack(Canvas canvas, float left, float right, float cy) {
        if (getMax() <= 0) {
            return;
        }
        float h = 3 * density;
        if (rangeState && abStart >= 0) {
            paint.setColor((getThumbColor() & 0x00FFFFFF) | 0x66000000);
            float end = abEnd >= abStart ? xOf(abEnd) : xOf(abStart) + 2 * density;
            canvas.drawRect(xOf(abStart), cy - h, end, cy + h, paint);
        }
        paint.setColor(0xFFFFEB3B);
        for (VideoBookmark point : tagPoints) {
            float x = xOf(point.getPosition());
            canvas.drawRect(x - density, cy - h, x + density, cy + h, paint);
        }
    }

    @Override
    protected void onStartTracking() {
        if (seekListener != null) {
            seekListener.onStartTrackingTouch(this);
        }
    }

    @Override
    protected void onProgressChanged(boolean fromUser) {
        if (seekListener != null) {
            seekListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    protected void onStopTracking() {
        if (seekListener != null) {
            seekListener.onStopTrackingTouch(this);
        }
    }
}
