package search;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of the music search results (songs, albums or artists); a collapsed group
 * shows only its title.
 */
public class SearchSection {
    private final int titleRes;
    private final List<SearchItem> items = new ArrayList<>();
    private boolean expanded = true;

    public SearchSection(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setMediaItems(List<MediaItem> list) {
        items.clear();
        for (MediaItem item : list) {
            items.add(new SongItem(item));
        }
    }

    public void setMediaSets(List<MediaSet> list) {
        items.clear();
        for (MediaSet set : list) {
            items.add(new AlbumItem(set));
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The rows that hold the filter text; none for an empty filter. */
    List<SearchItem> filter(String filter) {
        List<SearchItem> result = new ArrayList<>();
        if (filter == null || filter.isEmpty()) {
            return result;
        }
        for (SearchItem item : items) {
            if (item.matches(filter)) {
                result.add(item);
            }
        }
        return result;
    }
}
