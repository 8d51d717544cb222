package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * A subtitle file was found for a video (or none: null).
 */
public class SubtitleLoadResult {
    private final MediaItem mediaItem;
    private final File subtitle;

    public SubtitleLoadResult(MediaItem mediaItem, File subtitle) {
        this.mediaItem = mediaItem;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public File getSubtitle() {
        return subtitle;
    }
}
