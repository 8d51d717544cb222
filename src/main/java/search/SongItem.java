/*
 * Wraps a MediaItem as a search row that reports it is a media item, so the adapter shows it with
 * the song layout. It matches when its title, artist or album holds the filter; a null field never
 * matches.
 */
package search;

import com.prisario.mediaplayer.entity.MediaItem;

/** A song of the search results. */
public class SongItem extends SearchItem {
    private final MediaItem mediaItem;

    public SongItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public boolean isMediaItem() {
        return true;
    }

    @Override
    boolean matches(String filter) {
        return contains(mediaItem.getTitle(), filter) || contains(mediaItem.getArtist(), filter)
                || contains(mediaItem.getAlbum(), filter);
    }
}
