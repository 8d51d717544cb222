package search;

/**
 * One row of the music search results: a song ({@link SongItem}) or an album or artist
 * ({@link AlbumItem}).
 */
public abstract class SearchItem {

    public abstract boolean isMediaItem();

    /** True when the row holds the (lower-case) filter text. */
    abstract boolean matches(String filter);

    static boolean contains(String text, String filter) {
        return text != null && text.toLowerCase().contains(filter);
    }
}
