package mediadelete;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The media item a delete entry stands for.
 */
public class MediaDeleteData {
    private final MediaItem mediaItem;

    public MediaDeleteData(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
