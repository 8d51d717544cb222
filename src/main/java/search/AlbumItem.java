/*
 * Wraps a MediaSet as a search row that reports it is not a media item, so the adapter shows it
 * with the album layout.
 */
package search;

import com.prisario.mediaplayer.entity.MediaSet;

/** An album or an artist of the search results. */
public class AlbumItem extends SearchItem {
    private final MediaSet mediaSet;

    public AlbumItem(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public boolean isMediaItem() {
        return false;
    }

    @Override
    boolean matches(String filter) {
        // A null name or artist never matches, so either field may be absent.
        return contains(mediaSet.getName(), filter) || contains(mediaSet.getArtist(), filter);
    }
}
