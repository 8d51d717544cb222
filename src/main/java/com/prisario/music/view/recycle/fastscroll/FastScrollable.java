package com.prisario.music.view.recycle.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter that tells the fast scroller how tall its rows are, so the thumb maps to rows exactly. */
public interface FastScrollable {
    /** The height in pixels of a row of the given view type. */
    int getItemHeight(RecyclerView recyclerView, int viewType);
}
