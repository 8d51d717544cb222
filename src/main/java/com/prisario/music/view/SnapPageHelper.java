package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontal RecyclerView page like a pager: a fling settles on one row in the middle,
 * and the listener hears which row is selected once scrolling stops.
 */
public class SnapPageHelper extends RecyclerView.OnScrollListener {

    /** Told the position of the newly selected page. */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private final OnPageSelectedListener listener;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private int current = -1;

    public SnapPageHelper(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(this);
    }

    /** Records position as the selected page (the caller has moved the list there). */
    public void scrollTo(int position) {
        current = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) {
            return;
        }
        View snap = snapHelper.findSnapView(rv.getLayoutManager());
        int position = snap != null ? rv.getLayoutManager().getPosition(snap) : RecyclerView.NO_POSITION;
        if (position != RecyclerView.NO_POSITION && position != current) {
            current = position;
            listener.onPageSelected(position);
        }
    }
}
