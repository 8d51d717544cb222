/*
 * Couples an int index with a VideoBookmark reference, which is stored as given, null included.
 * of() is the only way to build one, and neither field has a setter.
 */
package app.holder;

import com.prisario.mediaplayer.entity.VideoBookmark;

public class IndexedBookmark {
    private int index;
    private VideoBookmark bookmark;

    private IndexedBookmark(int index, VideoBookmark bookmark) {
        this.index = index;
        this.bookmark = bookmark;
    }

    public static IndexedBookmark of(int index, VideoBookmark bookmark) {
        return new IndexedBookmark(index, bookmark);
    }

    public int getIndex() {
        return index;
    }

    public VideoBookmark getBookmark() {
        return bookmark;
    }
}
