/*
 * Writes a lyric position and margin onto one mediatbl row matched by media id, and returns true
 * only when a row changed.
 */
package app.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseUpdate;

public class MediaMarginUpdate implements DatabaseUpdate {
    private int mediaId;
    private int lrcPosition;
    private int lrcMargin;
    private String lrc;
    private boolean hasLrc;

    public MediaMarginUpdate(int mediaId, int margin, int position) {
        this.mediaId = mediaId;
        this.lrcMargin = margin;
        lrcPosition = position;
        this.hasLrc = false;
    }

    @Override
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public Boolean apply(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        if (this.hasLrc) {
            contentValues.put("lrc", this.lrc);
        }
        // Both columns are written as given, with no -1 sentinel, so any int, -1 included, is
        // stored; for example, position -1 really stores -1.
        contentValues.put("lrc_position", lrcPosition);
        contentValues.put("lrc_margin", lrcMargin);
        return db.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(this.mediaId)}) > 0;
    }
}
