package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * The list screens' floating button. Bound as an action it runs the listener and hides while the
 * list scrolls down; bound for locating it shows once the list has left its top and a tap brings
 * the list back there. It stays hidden while unbound or not allowed.
 */
public class CustomFloatingActionButton extends FloatingActionButton implements LocationAware, View.OnClickListener {
    private RecyclerView recyclerView;
    private View.OnClickListener action;
    private boolean allowShown = true;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (action != null) {
                if (dy > 0) {
                    hide();
                } else if (dy < 0 && allowShown) {
                    show();
                }
            } else {
                update();
            }
        }
    };

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setNormalColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        update();
    }

    @Override
    public void bindAction(RecyclerView rv, View.OnClickListener listener) {
        bind(rv, listener);
    }

    @Override
    public void bindLocate(RecyclerView rv, MediaSet mediaSet) {
        bind(rv, null);
    }

    private void bind(RecyclerView rv, View.OnClickListener listener) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        action = rv != null ? listener : null;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
        update();
    }

    private void update() {
        boolean show = allowShown && recyclerView != null;
        if (show && action == null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            show = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0;
        }
        if (show) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.onClick(v);
        } else if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            hide();
        }
    }
}
