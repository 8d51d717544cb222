/*
 * Draws a handle over the list after the list itself, placing it at the current scroll fraction.
 * Vertical scrolling shows it and schedules the shared hide runnable. A touch down on the handle,
 * caught in onInterceptTouchEvent, sets dragging; onTouchEvent then turns each move into a jump
 * through scrollToFraction until the finger lifts. While dragging is set, no hide is scheduled and
 * RecyclerView's own touch handling is skipped.
 */
package com.prisario.music.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical RecyclerView with a fast-scroll handle at its right edge. The handle shows while the
 * list scrolls or is dragged and fades out 1.5 s later; dragging it jumps through the list. For a
 * {@link FastScrollable} adapter the jump follows the real row heights.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /** Told when a drag of the handle starts and ends (so a parent can stop intercepting). */
    public interface OnFastTouchListener {
        void onFastTouchDown();

        void onFastTouchUp();
    }

    private boolean fastScrollEnabled;
    private Drawable handle;
    private OnFastTouchListener fastTouchListener;
    private boolean dragging;
    private boolean handleShown;
    /**
     * Pixel sizes from 28dp by 40dp. They set both the drawn handle and its touch area.
     */
    private final int handleWidth, handleHeight;
    private final android.graphics.Paint handlePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    /**
     * A single shared runnable lets removeCallbacks cancel a pending hide before a new one is
     * scheduled.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            handleShown = false;
            invalidate();
        }
    };

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        handleWidth = (int) (28 * d);
        handleHeight = (int) (40 * d);
        handlePaint.setColor(0x99888888);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    public void setOnFastTouchListener(OnFastTouchListener listener) {
        fastTouchListener = listener;
    }

    /** Sets the handle's picture. */
    public void setScrollBarIcon(int resId) {
        handle = resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null;
        invalidate();
    }

    private boolean canFastScroll() {
        // The handle appears only when the content is more than twice the view's height; a 1000 px
        // view needs a scroll range over 2000.
        return fastScrollEnabled && computeVerticalScrollRange() > getHeight() * 2;
    }

    private float fraction() {
        // Offset over scrollable distance. An offset of 500 with a range of 3000 and an extent of
        // 1000 gives 0.25.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range > 0 ? Math.min(1f, computeVerticalScrollOffset() / (float) range) : 0f;
    }

    private int handleTop() {
        // The fraction maps onto the track inside the padding minus the handle's height, so at 1
        // the handle's bottom meets the bottom padding.
        return (int) (getPaddingTop() + fraction() * (getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only vertical movement shows the handle. Removing the pending hide first restarts the
        // 1.5 s countdown, so only one hide stays queued.
        if (canFastScroll() && dy != 0) {
            handleShown = true;
            removeCallbacks(hide);
            // During a drag the handle stays visible; lifting the finger schedules the hide.
            if (!dragging) {
                postDelayed(hide, 1500);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (handleShown && canFastScroll()) {
            int top = handleTop();
            int left = getWidth() - handleWidth;
            if (handle != null) {
                handle.setBounds(left, top, getWidth(), top + handleHeight);
                handle.draw(canvas);
            } else {
                // With no picture set, draws a thin grey rounded bar a third of the handle's
                // width, 2 px in from the right edge.
                float r = handleWidth / 6f;
                canvas.drawRoundRect(getWidth() - handleWidth / 3f, top, getWidth() - 2, top + handleHeight, r, r, handlePaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The hit area is the right-hand strip handleWidth wide, from half a handle above the
        // handle's top to half a handle below its bottom.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && handleShown && canFastScroll()
                && e.getX() >= getWidth() - handleWidth && e.getY() >= handleTop() - handleHeight / 2f
                && e.getY() <= handleTop() + handleHeight * 1.5f) {
            dragging = true;
            removeCallbacks(hide);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (fastTouchListener != null) {
                fastTouchListener.onFastTouchDown();
            }
            // Returning true takes the gesture, so the rest of its events come to onTouchEvent
            // with dragging set.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float span = getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight;
                // Keeps the finger at the handle's centre. With a 940 px inner height, a 40 px
                // handle and no padding, the track is 900, so y = 470 gives a fraction of 0.5.
                scrollToFraction(span > 0 ? (e.getY() - getPaddingTop() - handleHeight / 2f) / span : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                postDelayed(hide, 1500);
                if (fastTouchListener != null) {
                    fastTouchListener.onFastTouchUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollToFraction(float f) {
        f = Math.max(0f, Math.min(1f, f));
        Adapter adapter = getAdapter();
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int count = adapter.getItemCount();
        // A grid row holds span items, so the loops below step from one row start to the next.
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // The fallback when row heights are unknown is a proportional position at offset 0; a
        // fraction of 0.5 over 200 items gives position 100.
        int position = Math.min(count - 1, (int) (f * count));
        int offset = 0;
        if (adapter instanceof FastScrollable) {
            // Heights are cached per view type, so the adapter is asked only once for each type.
            SparseIntArray heights = new SparseIntArray();
            long total = 0;
            int[] rowTops = new int[count];
            for (int i = 0; i < count; i += span) {
                // Only row-start slots (multiples of span) are filled. The lookup below reads a
                // slot only when i + span is still inside the list, and that slot is always a row
                // start.
                rowTops[i] = (int) total;
                int type = adapter.getItemViewType(i);
                int h = heights.get(type, -1);
                if (h < 0) {
                    h = ((FastScrollable) adapter).getItemHeight(this, type);
                    heights.put(type, h);
                }
                total += h;
            }
            // The target is the pixel offset the list's top should reach, as a fraction of the
            // total height minus the viewport. With 50 rows of 100 px and a 1000 px view, a
            // fraction of 0.5 gives 2000. A long sum keeps large totals from overflowing.
            long target = (long) (f * Math.max(0, total - getHeight()));
            for (int i = 0; i < count; i += span) {
                // Picks the first row whose next row starts below the target, or the last row. For
                // a target of 2050 this is row 20 (top 2000), with an offset of -50.
                if (i + span >= count || rowTops[Math.min(count - 1, i + span)] > target) {
                    position = i;
                    offset = (int) (rowTops[i] - target);
                    break;
                }
            }
        }
        // A negative offset places the row's top above the list's top, so the list scrolls
        // part-way into the row.
        lm.scrollToPositionWithOffset(position, offset);
        invalidate();
    }
}
