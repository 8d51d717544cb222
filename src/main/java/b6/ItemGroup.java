package b6;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Media items under one heading; the recent videos are grouped by the day ("yyyy-MM-dd") they
 * were last played.
 */
public class ItemGroup {
    private final String title;
    private final List<MediaItem> items = new ArrayList<>();

    public ItemGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public MediaItem getItem(int index) {
        return items.get(index);
    }
}
