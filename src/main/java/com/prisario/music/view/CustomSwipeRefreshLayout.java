package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose list may sit deeper than its direct child: the attached
 * RecyclerView decides whether the list can still scroll up before a pull starts a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private RecyclerView target;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        target = recyclerView;
    }

    @Override
    public boolean canChildScrollUp() {
        return target != null ? target.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
