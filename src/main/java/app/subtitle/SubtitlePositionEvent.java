package app.subtitle;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A video's subtitle (or its place) was changed; lists copy it into their item.
 */
public class SubtitlePositionEvent {
    private final MediaItem item;

    public SubtitlePositionEvent(MediaItem item) {
        this.item = item;
    }

    public MediaItem getItem() {
        return item;
    }
}
