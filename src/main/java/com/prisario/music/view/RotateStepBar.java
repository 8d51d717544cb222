/*
 * Draws a knob as two arcs, a grey track and a coloured part whose length is proportional to
 * progress, and turns the indicator drawable to match. Touches are turned into a value by
 * measuring the finger's angle around the centre from the start of the arc. setProgress clamps and
 * redraws without telling anyone, while touch changes go through setProgress and then tell the
 * listener. The listener also hears when a touch starts and ends.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob (bass boost, virtualizer, balance). The value runs from 0 to max over a 270
 * degree arc, drawn in the circle progress colour, with the indicator drawable turned to the
 * current angle. Only turns by the user are reported.
 */
public class RotateStepBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at 135 degrees (lower
     * left), passes the top and ends at 45 degrees (lower right), leaving a 90 degree gap at the
     * bottom.
     */
    private static final float START = 135f, SWEEP = 270f;

    /** Listener of a {@link RotateStepBar}. */
    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar bar, int progress);

        void onRotateTouchChanged(RotateStepBar bar, boolean touching);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float density;
    private int max = 100;
    private int progress;
    private int circleProgressColor = 0xFF2196F3;
    private Drawable indicator;
    private OnRotateChangedListener listener;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, so setProgress(150) with max 100 stores 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicator = drawable;
        if (drawable != null) {
            // Takes the view's current state at once, so a drawable set while pressed or disabled
            // is drawn that way from the start.
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        circleProgressColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (indicator != null && indicator.isStateful()) {
            indicator.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (72 * density);
        // 72 dp is the wished size; resolveSize lets an exact or smaller parent limit override it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is pulled in by one stroke width, so the round-capped stroke stays inside the
        // padded square.
        float r = size / 2f - stroke;
        arc.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFF3A3F47);
        canvas.drawArc(arc, START, SWEEP, false, paint);
        // With max 100 and progress 50 the coloured arc sweeps 135 degrees, ending straight up; a
        // max of 0 draws no coloured arc.
        float sweep = max > 0 ? SWEEP * progress / max : 0;
        paint.setColor(isEnabled() ? circleProgressColor : 0xFF808080);
        canvas.drawArc(arc, START, sweep, false, paint);
        if (indicator != null) {
            float ir = r - 3 * stroke;
            indicator.setBounds((int) (cx - ir), (int) (cy - ir), (int) (cx + ir), (int) (cy + ir));
            canvas.save();
            // The rotation is -135 degrees at 0, 0 at the middle value and +135 at max, so an
            // indicator drawn pointing up follows the end of the coloured arc.
            canvas.rotate(sweep - SWEEP / 2f, cx, cy);
            indicator.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the knob is
                    // being turned.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Measured from the view centre (padding not counted); with y growing downward,
                // atan2 gives clockwise degrees from three o'clock.
                double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                // Adding 720 keeps the remainder non-negative; a touch straight up gives (-90 -
                // 135 + 720) % 360 = 135, which is the middle of the arc.
                float fromStart = (float) ((angle - START + 720) % 360);
                if (fromStart > SWEEP) {
                    // Angles in the bottom gap snap to the nearer end: above 315 (e.g. 330)
                    // becomes 0, and 270 to 315 (e.g. 300) becomes the full sweep.
                    fromStart = fromStart > SWEEP + (360 - SWEEP) / 2 ? 0 : SWEEP;
                }
                int value = Math.round(fromStart / SWEEP * max);
                // Only a real change is applied and reported, so small moves within one step stay
                // silent.
                if (value != progress) {
                    setProgress(value);
                    if (listener != null) {
                        listener.onRotateChanged(this, progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, false);
                }
                return true;
            default:
                // Other actions are still consumed so that the rest of the gesture keeps coming to
                // this view.
                return true;
        }
    }
}
