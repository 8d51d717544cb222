/*
 * Writes one video bookmark's media id, name, position and book time onto its existing bookmark
 * row, matched by the bookmark's id. It is never skipped, and apply returns true however many rows
 * the update touched.
 */
package app.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.VideoBookmark;

import database.DatabaseUpdate;

public class BookmarkUpdate implements DatabaseUpdate {
    /**
     * Read only inside apply, so the row gets the values the object holds at that moment, not at
     * construction.
     */
    private VideoBookmark bookmark;

    public BookmarkUpdate(VideoBookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public Boolean apply(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_id", bookmark.getMediaId());
        contentValues.put("name", bookmark.getName());
        contentValues.put("position", bookmark.getPosition());
        contentValues.put("book_time", bookmark.getBookTime());
        // A constraint clash replaces the conflicting row instead of failing.
        db.updateWithOnConflict("bookmark", contentValues, "_id = ?", new String[]{String.valueOf(bookmark.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        contentValues.clear();
        return true;
    }
}
