package events;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * How an "open with" request ended: 0 nothing to do, 1 playing (the item), 2 the file is not in
 * the library.
 */
public class IntentResultEvent {
    private final int code;
    private final MediaItem item;

    public IntentResultEvent(int code, MediaItem item) {
        this.code = code;
        this.item = item;
    }

    public int getCode() {
        return code;
    }

    /** The item being played. */
    public MediaItem getState() {
        return item;
    }
}
