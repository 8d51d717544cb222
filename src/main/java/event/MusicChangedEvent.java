package event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The playing item changed (or its data, such as its favourite mark or subtitle).
 */
public class MusicChangedEvent {
    private final MediaItem item;

    private MusicChangedEvent(MediaItem item) {
        this.item = item;
    }

    public static MusicChangedEvent create(MediaItem item) {
        return new MusicChangedEvent(item);
    }

    public static MusicChangedEvent of(MediaItem item) {
        return create(item);
    }

    public MediaItem getItem() {
        return item;
    }

    public MediaItem getMediaItem() {
        return item;
    }
}
