/*
 * Shows the image only when all of these hold: showing is allowed, a position is set, the attached
 * list uses a LinearLayoutManager, and that position lies outside the rows now visible. Visibility
 * is worked out again on every scroll of the attached list, on attach or detach, and on
 * setPosition and setAllowShown. A tap scrolls the row to offset 0 and checks again after that
 * scroll has been laid out.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "locate" button over a list: while the list's current row (the playing one) is scrolled out
 * of sight, it shows; a tap scrolls that row back to the top of the list.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private int position = -1;
    private boolean allowShown = true;
    /**
     * A single listener instance is kept so that it can be removed from the old list when another
     * one is attached.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateVisibility();
        }
    };

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The built-in location icon is used only when the layout attributes gave no image.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_menu_mylocation);
        }
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void attachRecyclerView(RecyclerView rv) {
        // Unhooks from the previous list so its scrolling no longer changes this view.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
        updateVisibility();
    }

    /** Detaches from the list if it is the attached one. */
    public void detachRecyclerView(RecyclerView rv) {
        if (rv != null && rv == recyclerView) {
            attachRecyclerView(null);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The adapter position to locate; -1 for none. */
    public void setPosition(int position) {
        this.position = position;
        updateVisibility();
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        updateVisibility();
    }

    private void updateVisibility() {
        boolean show = false;
        if (allowShown && recyclerView != null && position >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            // With no visible rows, first is NO_POSITION and the view stays hidden. With rows 10
            // to 20 visible, position 25 shows it and position 15 hides it.
            show = first != RecyclerView.NO_POSITION && (position < first || position > last);
        }
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && position >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            // The scroll takes effect on the next layout, so the visible range is read again in a
            // posted runnable rather than right away.
            post(new Runnable() {
                @Override
                public void run() {
                    updateVisibility();
                }
            });
        }
    }
}
