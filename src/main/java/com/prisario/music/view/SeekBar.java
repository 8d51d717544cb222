/*
 * Maps an integer progress onto a horizontal track and back. A touch goes through progressAt,
 * which turns an x into a value, then updateProgress, which clamps it and calls the
 * onProgressChanged hook that forwards to the listener; onStartTracking and onStopTracking bracket
 * a drag. onDraw places the track between trackLeft and trackRight at centerY, fills it up to
 * xOf(progress), lets onDrawOverTrack add marks, then draws the thumb last. Subclasses change the
 * floor, layout, marks and listener type through the protected hooks.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A flat seek bar: a track (the progress drawable, or a plain line) with a round thumb that the
 * user drags. Progress runs from 0 to max and is always clamped to that range; every change is
 * reported to the listener, with fromUser true only for drags. The base of the program's other
 * seek bars.
 */
public class SeekBar extends View {

    /** Listener of a {@link SeekBar}. */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Shared by the base drawing and subclass drawing; each use sets the colour it needs just
     * before drawing.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private int max = 100;
    private int progress;
    private Drawable progressDrawable;
    private ColorStateList thumbColors = ColorStateList.valueOf(0xFFFFFFFF);
    private boolean drawThumb = true;
    private boolean tracking;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        // Reads android:max and android:progress in that order, so index 0 is max and index 1
        // progress; max is floored at 0 and progress clamped into 0..max without calling the
        // listener.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.progress});
        max = Math.max(0, a.getInt(0, max));
        progress = Math.max(0, Math.min(max, a.getInt(1, 0)));
        a.recycle();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        // Lowering max below the current progress pulls progress down through updateProgress, so
        // the listener hears it with fromUser false; raising max leaves progress alone.
        if (progress > this.max) {
            updateProgress(this.max, false);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /** Clamps and stores the progress; a change is reported to the listener. */
    public void updateProgress(int value, boolean fromUser) {
        // Clamps to getMinProgress()..max, so a subclass can raise the floor; e.g. 150 with max
        // 100 becomes 100. An unchanged value neither redraws nor notifies, which keeps repeated
        // drag events at the same spot quiet.
        value = Math.max(getMinProgress(), Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            onProgressChanged(fromUser);
        }
    }

    /** The lowest progress the bar accepts. */
    protected int getMinProgress() {
        return 0;
    }

    public void setProgressDrawable(Drawable drawable) {
        // Detaches the old drawable so its invalidations stop reaching this view; the new one gets
        // this view as callback and the current state, so it shows pressed or enabled correctly at
        // once.
        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
        }
        progressDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    public void setThumbOverlayColor(ColorStateList colors) {
        if (colors != null) {
            thumbColors = colors;
            invalidate();
        }
    }

    public void setThumbColor(int color) {
        setThumbOverlayColor(ColorStateList.valueOf(color));
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        invalidate();
    }

    protected boolean isTracking() {
        return tracking;
    }

    protected int getThumbColor() {
        return thumbColors.getColorForState(getDrawableState(), thumbColors.getDefaultColor());
    }

    protected float thumbRadius() {
        // The thumb grows from 6 dp to 8 dp while pressed; setPressed during a drag triggers
        // drawableStateChanged, which redraws at the new size.
        return (isPressed() ? 8 : 6) * density;
    }

    protected float trackLeft() {
        // Insets the track by at least 8 dp when the thumb is drawn, matching the pressed radius,
        // so the thumb is not cut off at either end.
        return Math.max(getPaddingLeft(), drawThumb ? 8 * density : 0);
    }

    protected float trackRight() {
        return getWidth() - Math.max(getPaddingRight(), drawThumb ? 8 * density : 0);
    }

    protected float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** The x of a progress value on the track. */
    protected float xOf(float value) {
        // Example: max 100, track from 24 to 424 px, value 25 gives 24 + 400 * 0.25 = 124. Values
        // outside 0..max pin to the ends, and max 0 puts everything at the left.
        float fraction = max > 0 ? Math.max(0, Math.min(1, value / max)) : 0;
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    protected int progressAt(float x) {
        float width = trackRight() - trackLeft();
        // Inverse of xOf: on the same track, x 224 gives (224 - 24) / 400 = 0.5, so 50; touches
        // beyond either end give 0 or max, and a zero-width track gives 0.
        float fraction = width > 0 ? (x - trackLeft()) / width : 0;
        return Math.round(Math.max(0, Math.min(1, fraction)) * max);
    }

    /** The x of the thumb's centre inside this view. */
    public int getThumbCenter() {
        return (int) xOf(progress);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp plus vertical padding, fitted to the parent's limit; the width takes what
        // the parent offers.
        int height = (int) (20 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft(), right = trackRight(), cy = centerY();
        // Nothing is drawn when padding and insets leave no room for a track.
        if (right <= left) {
            return;
        }
        Drawable d = progressDrawable;
        if (d != null) {
            // The drawable keeps its intrinsic height, or 4 dp if it has none, but never more than
            // the content height, and is centred on centerY.
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (4 * density);
            h = Math.min(h, Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom()));
            d.setBounds((int) left, (int) (cy - h / 2f), (int) right, (int) (cy + h / 2f));
            // Drawable levels run 0 to 10000; e.g. progress 30 of max 120 gives 2500, a quarter of
            // the progress layer. The long product keeps large progress from overflowing.
            int level = max > 0 ? (int) (10000L * progress / max) : 0;
            Drawable layer = d instanceof LayerDrawable ? ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress) : null;
            Drawable second = d instanceof LayerDrawable ? ((LayerDrawable) d).findDrawableByLayerId(android.R.id.secondaryProgress) : null;
            if (layer != null) {
                layer.setLevel(level);
            }
            if (second != null) {
                // The secondary layer is held at level 0 so the full draw below leaves it empty;
                // it is drawn on its own afterwards.
                second.setLevel(0);
            }
            d.draw(canvas);
            if (layer == null) {
                // A plain drawable is only the track; the played part is laid over it.
                paint.setColor(getThumbColor());
                canvas.drawRoundRect(left, cy - h / 2f, xOf(progress), cy + h / 2f, h / 2f, h / 2f, paint);
            }
            int[] range = getSecondaryRange();
            if (second != null && range != null && range[1] > range[0]) {
                // The secondary layer shows only over its own part of the track.
                second.setLevel(10000);
                canvas.save();
                // Level 10000 fills the whole layer and the clip cuts it to the x span of
                // range[0]..range[1]; the level goes back to 0 for the next frame.
                canvas.clipRect(xOf(range[0]), cy - h, xOf(range[1]), cy + h);
                second.draw(canvas);
                canvas.restore();
                second.setLevel(0);
            }
        } else {
            // Without a drawable: a translucent white line for the whole track, then the played
            // part in the thumb colour over it.
            paint.setStrokeWidth(3 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0x4DFFFFFF);
            canvas.drawLine(left, cy, right, cy, paint);
            paint.setColor(getThumbColor());
            canvas.drawLine(left, cy, xOf(progress), cy, paint);
        }
        onDrawOverTrack(canvas, left, right, cy);
        if (drawThumb) {
            paint.setColor(isEnabled() ? getThumbColor() : 0xFF9E9E9E);
            canvas.drawCircle(xOf(progress), cy, thumbRadius(), paint);
        }
    }

    /** The part of the track {from, to} (progress units) shown in the drawable's secondary layer; null for none. */
    protected int[] getSecondaryRange() {
        return null;
    }

    /** Draws marks between the track and the thumb. */
    protected void onDrawOverTrack(Canvas canvas, float left, float right, float cy) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // While enabled every event returns true so the whole gesture stays with this view; a
        // disabled bar returns false and lets touches pass.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onStartTracking();
                // A tap jumps straight to the touched point; each later move sets progress from
                // the finger's x.
                updateProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgress(progressAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // Only a real release takes the final x; a cancel keeps the last value and
                    // just ends tracking.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        updateProgress(progressAt(event.getX()), true);
                    }
                    tracking = false;
                    setPressed(false);
                    onStopTracking();
                }
                return true;
            default:
                return true;
        }
    }

    protected void onStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    /**
     * Called by updateProgress after the stored value changes; SeekBar2 overrides it to reach its
     * own listener type.
     */
    protected void onProgressChanged(boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    protected void onStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
