/*
 * Updates the lyric columns of one mediatbl row matched by media id, and returns true only when at
 * least one row changed. One constructor sets position and offset only. The other stores lyric
 * text and zeroes both.
 */
package app.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseUpdate;

public class MediaLyricsUpdate implements DatabaseUpdate {
    private int mediaId;
    private int lrcOffset;
    private int lrcPosition;
    private String lrc;
    private boolean hasLrc;

    public MediaLyricsUpdate(int mediaId, int offset, int position) {
        this.mediaId = mediaId;
        this.lrcOffset = offset;
        lrcPosition = position;
        this.hasLrc = false;
    }

    /**
     * Position and offset are 0 here, not -1, so apply also resets both stored columns to 0 when
     * it writes the new lyrics.
     */
    public MediaLyricsUpdate(int mediaId, String lrc) {
        this.mediaId = mediaId;
        this.lrc = lrc;
        this.lrcOffset = 0;
        lrcPosition = 0;
        this.hasLrc = true;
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
        // -1 leaves the stored value unchanged
        if (lrcPosition != -1) {
            contentValues.put("lrc_position", lrcPosition);
        }
        if (lrcOffset != -1) {
            contentValues.put("lrc_offset", lrcOffset);
        }
        return db.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(this.mediaId)}) > 0;
    }
}
