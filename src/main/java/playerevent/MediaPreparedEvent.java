package playerevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The player has opened an item; itemChanged when it is another item than before.
 */
public class MediaPreparedEvent {
    private final MediaItem item;
    private final boolean itemChanged;

    private MediaPreparedEvent(MediaItem item, boolean itemChanged) {
        this.item = item;
        this.itemChanged = itemChanged;
    }

    public static MediaPreparedEvent create(MediaItem item, boolean itemChanged) {
        return new MediaPreparedEvent(item, itemChanged);
    }

    public MediaItem getItem() {
        return item;
    }

    public MediaItem getMediaItem() {
        return item;
    }

    public boolean isItemChanged() {
        return itemChanged;
    }
}
