package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that brings a row to the middle of the list with a slow smooth scroll.
 * Once attached to its RecyclerView, a horizontal list whose rows do not fill the width stretches
 * them to share it evenly (the equalizer's band bars).
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private boolean smoothScroll = true;

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        requestLayout();
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** Centres the row at position, smoothly unless smooth scrolling is off. */
    public void smoothScrollToPosition(RecyclerView view, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (!smoothScroll) {
            scrollToPosition(position);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 80f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        super.measureChildWithMargins(child, widthUsed, heightUsed);
        if (recyclerView == null || getOrientation() != HORIZONTAL || getItemCount() == 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int share = available / getItemCount();
        if (child.getMeasuredWidth() < share) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = share - lp.leftMargin - lp.rightMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        }
    }
}
