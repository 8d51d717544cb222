/*
 * Immutable holder of the media item to look up; LyricSearcher hands it back in every listener
 * call.
 */
package lyricsearch;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A lyric lookup for one item.
 */
public class LyricSearchRequest {
    private final MediaItem mediaItem;

    public LyricSearchRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
