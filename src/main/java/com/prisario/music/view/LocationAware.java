package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * A floating button that a list screen binds to its list. It serves either as an action button
 * (a tap runs the given listener) or as a locate button for the list of a set; binding a null
 * list hides it.
 */
public interface LocationAware {
    void bindAction(RecyclerView recyclerView, View.OnClickListener listener);

    void bindLocate(RecyclerView recyclerView, MediaSet mediaSet);
}
