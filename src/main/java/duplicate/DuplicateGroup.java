package duplicate;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Media files that look like copies of one another, and the ones picked among them.
 */
public class DuplicateGroup {
    private final List<MediaItem> items = new ArrayList<>();
    private List<MediaItem> selected = new ArrayList<>();

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getSelected() {
        return selected;
    }

    public void setSelected(List<MediaItem> selected) {
        this.selected = selected;
    }

    public void clearSelected() {
        selected.clear();
    }
}
