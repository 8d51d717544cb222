package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.videoplayer.prefs.SettingsManager;

/**
 * Binds a list to its A-Z index bar: the bar shows the first letters of the rows' names (songs by
 * title, sets by name, '#' for the rest) when the index is switched on for that list, and
 * touching a letter scrolls the list to the first row with it.
 */
public class IndexController implements RecyclerIndexBar.OnIndexTouchListener {
    private RecyclerView recyclerView;
    private RecyclerIndexBar indexBar;
    private final Map<String, Integer> firstRows = new LinkedHashMap<>();
    private int dataSize;

    public IndexController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnIndexTouchListener(this);
            indexBar.setVisibility(View.GONE);
        }
    }

    /** A song list (MediaItems) of the given set. */
    public void setData(MediaSet mediaSet, List items) {
        setData(mediaSet != null ? mediaSet.getId() : 0, items);
    }

    /** A list of the given set id, holding MediaItems or MediaSets. */
    public void setData(int setId, List items) {
        if (indexBar == null) {
            return;
        }
        firstRows.clear();
        dataSize = items != null ? items.size() : 0;
        boolean enabled = dataSize > 0 && SettingsManager.getInstance().isIndexEnabled(setId);
        if (enabled) {
            for (int i = 0; i < dataSize; i++) {
                String letter = letterOf(items.get(i));
                if (!firstRows.containsKey(letter)) {
                    firstRows.put(letter, i);
                }
            }
        }
        indexBar.setLetters(new ArrayList<>(firstRows.keySet()));
        indexBar.setVisibility(enabled && firstRows.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private static String letterOf(Object item) {
        String name = item instanceof MediaItem ? ((MediaItem) item).getTitle()
                : item instanceof MediaSet ? ((MediaSet) item).getName() : null;
        if (name != null && !name.trim().isEmpty()) {
            char c = Character.toUpperCase(name.trim().charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c).toUpperCase(Locale.ROOT);
            }
        }
        return "#";
    }

    @Override
    public void onIndexTouched(String letter) {
        Integer row = firstRows.get(letter);
        if (row == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        // Rows above the data (a header) shift every data row down.
        int position = row + Math.max(0, recyclerView.getAdapter().getItemCount() - dataSize);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void release() {
        if (indexBar != null) {
            indexBar.setOnIndexTouchListener(null);
        }
        indexBar = null;
        recyclerView = null;
    }
}
