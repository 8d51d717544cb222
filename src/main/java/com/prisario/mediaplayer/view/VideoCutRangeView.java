/*
 * Draws a video frame strip under a selectable range and handles touch on it. left, right and
 * progress are fractions from 0 to 1 mapped to x through the track, which is inset by one handle
 * width on each side so the handles can sit outside the range. A touch down picks what it grabs by
 * its distance to each handle and then falls through to the move handling. move updates the range,
 * kept at least minRange wide and within 0-1, or the cursor, and then tells the listener;
 * setPlayProgress serves both user scrubs and calls from outside.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar of the video cutter: the video's frame strip with a left and a right handle that
 * bound the part to keep (as fractions 0-1 of the video, never closer than the minimum range)
 * and a play cursor inside it. Dragging a handle reports the range; dragging elsewhere moves the
 * cursor and reports a scrub.
 */
public class VideoCutRangeView extends View {

    /** Listener of a {@link VideoCutRangeView}. */
    public interface OnRangeChangedListener {
        /**
         * Both callbacks are made only from touch here, with fromUser true; value is the cursor
         * fraction.
         */
        void onScrub(VideoCutRangeView view, boolean fromUser, float value);

        void onRangeChanged(VideoCutRangeView view, boolean fromUser, float left, float right);
    }

    /**
     * What the current gesture grabbed, chosen on touch down.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, CURSOR = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float handleWidth;
    /**
     * Fractions of the video: the kept range starts as the whole video, and progress stays inside
     * it.
     */
    private float left = 0f, right = 1f, progress;
    /**
     * Zero until set, so the handles may meet.
     */
    private float minRange;
    private Bitmap strip;
    private int dragging = NONE;
    private OnRangeChangedListener listener;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        handleWidth = 14 * density;
    }

    public void setOnViewRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getLeftRange() {
        return left;
    }

    public float getRightRange() {
        return right;
    }

    /** The shortest range, as a fraction of the video. */
    public void setMinRange(float fraction) {
        minRange = Math.max(0f, Math.min(1f, fraction));
    }

    /** Moves the play cursor (clamped to the range); fromUser also tells the listener. */
    public void setPlayProgress(float value, boolean fromUser) {
        // The cursor is clamped to the current range so it shows inside the kept part, and the
        // listener receives the clamped value.
        progress = Math.max(left, Math.min(right, value));
        invalidate();
        if (fromUser && listener != null) {
            listener.onScrub(this, true, progress);
        }
    }

    /** The frame strip drawn under the handles. */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        strip = bitmap;
        invalidate();
    }

    private float trackLeft() {
        // The track starts one handle width in, leaving room for the left handle, which is drawn
        // left of the range start.
        return getPaddingLeft() + handleWidth;
    }

    private float trackWidth() {
        // The width is at least 1 px, so valueAt never divides by zero before layout.
        return Math.max(1f, getWidth() - getPaddingRight() - handleWidth - trackLeft());
    }

    private float xOf(float value) {
        return trackLeft() + value * trackWidth();
    }

    private float valueAt(float x) {
        // Inverse of xOf, clamped to 0-1; for example, x at trackLeft plus half of trackWidth
        // gives 0.5.
        return Math.max(0f, Math.min(1f, (x - trackLeft()) / trackWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 56 dp unless the spec forces another
        // size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strip is inset 2 dp at top and bottom, leaving room for the frame bars drawn around
        // the range.
        float top = getPaddingTop() + 2 * density, bottom = getHeight() - getPaddingBottom() - 2 * density;
        RectF track = new RectF(trackLeft(), top, trackLeft() + trackWidth(), bottom);
        if (strip != null) {
            // The whole bitmap is scaled into the track.
            canvas.drawBitmap(strip, new Rect(0, 0, strip.getWidth(), strip.getHeight()), track, null);
        } else {
            paint.setColor(0xFF333333);
            canvas.drawRect(track, paint);
        }
        // The parts outside the kept range are darkened.
        paint.setColor(0x99000000);
        canvas.drawRect(track.left, top, xOf(left), bottom, paint);
        canvas.drawRect(xOf(right), top, track.right, bottom, paint);
        int accent = isEnabled() ? 0xFFFFC107 : 0xFF9E9E9E;
        paint.setColor(accent);
        // The left handle sits left of the range start and the right handle right of its end, with
        // bars along the top and bottom closing the frame; everything is grey when the view is
        // disabled.
        canvas.drawRect(xOf(left) - handleWidth, top - 2 * density, xOf(left), bottom + 2 * density, paint);
        canvas.drawRect(xOf(right), top - 2 * density, xOf(right) + handleWidth, bottom + 2 * density, paint);
        canvas.drawRect(xOf(left), top - 2 * density, xOf(right), top, paint);
        canvas.drawRect(xOf(left), bottom, xOf(right), bottom + 2 * density, paint);
        paint.setColor(0xFFFFFFFF);
        float x = xOf(progress);
        // The cursor is a 2 dp wide white line at the play position.
        canvas.drawRect(x - density, top, x + density, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each handle is hit within one handle width of its centre, and the left handle is
                // tested first, so where the two zones overlap the left one wins; any other touch
                // moves the cursor.
                if (Math.abs(x - (xOf(left) - handleWidth / 2)) <= handleWidth) {
                    dragging = LEFT;
                } else if (Math.abs(x - (xOf(right) + handleWidth / 2)) <= handleWidth) {
                    dragging = RIGHT;
                } else {
                    dragging = CURSOR;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The handles are offset by half their width, so a finger on a handle's centre
                // maps to the range edge next to it; the cursor uses x as it is.
                move(dragging == LEFT ? valueAt(x + handleWidth / 2) : dragging == RIGHT ? valueAt(x - handleWidth / 2) : valueAt(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
            default:
                return true;
        }
    }

    private void move(float value) {
        if (dragging == LEFT || dragging == RIGHT) {
            if (dragging == LEFT) {
                // Each handle stops minRange short of the other; with minRange 0.1 and right at
                // 0.5, dragging the left handle to 0.45 sets left to 0.4.
                left = Math.min(value, right - minRange);
            } else {
                right = Math.max(value, left + minRange);
            }
            left = Math.max(0f, left);
            right = Math.min(1f, right);
            // Moving a handle pulls the cursor along when it would fall outside the range, without
            // a scrub callback.
            progress = Math.max(left, Math.min(right, progress));
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, true, left, right);
            }
        } else if (dragging == CURSOR) {
            // Cursor drags go through setPlayProgress, which clamps the value and reports onScrub.
            setPlayProgress(value, true);
        }
    }
}
