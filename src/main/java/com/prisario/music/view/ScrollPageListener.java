package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gallery look for a horizontal paged list: pages shrink and fade the further they are from the middle. */
public class ScrollPageListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        float center = rv.getWidth() / 2f;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float distance = Math.min(1f, Math.abs(childCenter - center) / Math.max(1, child.getWidth()));
            float scale = 1f - 0.15f * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - 0.4f * distance);
        }
    }
}
