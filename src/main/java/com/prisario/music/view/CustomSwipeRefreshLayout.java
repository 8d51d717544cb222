package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.music.service.MediaScanService;

/**
 * A pull-to-refresh layout whose list may sit deeper than its direct child: the attached
 * RecyclerView decides whether the list can still scroll up before a pull starts a refresh.
 * A refresh (pulled or set) rescans the storage; the scan's end reloads the lists, which ends it.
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

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                MediaScanService.start(getContext());
                listener.onRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !isRefreshing()) {
            MediaScanService.start(getContext());
        }
        super.setRefreshing(refreshing);
    }
}
