package player;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One-item lists and lookups of media items.
 */
public abstract class MediaItemListHelper {

    public static List<MediaItem> toList(MediaItem item) {
        List<MediaItem> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static List<MediaItem> asList(MediaItem item) {
        return toList(item);
    }

    /** The item's index in the list, or fallback when absent. */
    public static int indexOf(List<MediaItem> list, MediaItem item, int fallback) {
        int i = list == null ? -1 : list.indexOf(item);
        return i < 0 ? fallback : i;
    }
}
