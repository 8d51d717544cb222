/*
 * Owns the single SQLiteOpenHelper of the media library and the writes that touch many rows at
 * once. get builds the helper on first use from the app context and hands out its writable
 * database, which MediaQuery uses as well; onCreate builds the tables and seeds the two favourites
 * lists. execute, insertMediaItems and removeMissing each wrap their work in one transaction, so a
 * failure part way leaves no half-written batch.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.Collection;
import java.util.List;

import online.video.hd.videoplayer.R;
import util.AppContext;

/**
 * The media library, an SQLite file "media.db". Tables: mediatbl (one row per file), settbl (the
 * playlists; 1 and 3 are the music and video favourites), set_item (playlist members), queue (the
 * saved play queue), bookmark, hidden (hidden folders and sets, by kind and name), artwork (chosen
 * covers) and search (the search history).
 */
public class MediaDatabase extends SQLiteOpenHelper {
    /**
     * Built on the first get; the method is synchronized on the class, so only one helper is made.
     */
    private static MediaDatabase instance;

    private MediaDatabase(Context context) {
        super(context, "media.db", null, 1);
    }

    static synchronized SQLiteDatabase get() {
        if (instance == null) {
            instance = new MediaDatabase(AppContext.getInstance().getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mediatbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL UNIQUE,"
                + " title TEXT, artist TEXT, album TEXT, album_id INTEGER DEFAULT 0, genre TEXT,"
                + " duration INTEGER DEFAULT 0, size INTEGER DEFAULT 0, date INTEGER DEFAULT 0,"
                + " date_added INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0,"
                + " media_type INTEGER DEFAULT 0, folder_id INTEGER DEFAULT 0, folder_name TEXT, folder_path TEXT,"
                + " play_count INTEGER DEFAULT 0, play_position INTEGER DEFAULT 0, last_play_time INTEGER DEFAULT 0,"
                + " hide_state INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, private INTEGER DEFAULT 0,"
                + " subtitle_path TEXT, lrc_path TEXT, lrc TEXT, lrc_offset INTEGER DEFAULT 0,"
                + " lrc_position INTEGER DEFAULT 0, lrc_margin INTEGER DEFAULT 0, decoder_type INTEGER DEFAULT -1,"
                + " unsupported INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE settbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, media_type INTEGER,"
                + " sort INTEGER DEFAULT 0, date INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE set_item (set_id INTEGER, m_id INTEGER, sort INTEGER DEFAULT 0,"
                + " date INTEGER DEFAULT 0, PRIMARY KEY (set_id, m_id))");
        // The queue has no key: saveQueue empties it and writes it anew, and idx gives the order.
        db.execSQL("CREATE TABLE queue (m_id INTEGER, idx INTEGER)");
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER, name TEXT,"
                + " position INTEGER, book_time INTEGER)");
        // kind holds a set id, -4, -5 or -8 with an artist, album or genre name, or -6 with a
        // folder path; the key lets INSERT OR IGNORE skip repeats.
        db.execSQL("CREATE TABLE hidden (kind INTEGER, name TEXT, PRIMARY KEY (kind, name))");
        // Rows are keyed as MediaQuery.setArtworkPath writes them: kind 0 with an item's path, a
        // playlist's id with an empty name, or another set's id with its name.
        db.execSQL("CREATE TABLE artwork (kind INTEGER, name TEXT, path TEXT, PRIMARY KEY (kind, name))");
        db.execSQL("CREATE TABLE search (keyword TEXT PRIMARY KEY, time INTEGER)");
        // Seeded under the favourites' shown name (MediaSetUtil.newFavoriteSet), which refreshSet reads back.
        String favourite = AppContext.getInstance().getContext().getString(R.string.my_favrite);
        // Fixed ids 1 (media_type 0, music) and 3 (media_type 1, video); MediaQuery marks items in
        // either as fav and never deletes these two rows.
        db.execSQL("INSERT INTO settbl (_id, name, media_type, sort) VALUES (1, ?, 0, 0), (3, ?, 1, 0)",
                new Object[]{favourite, favourite});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs the update in a transaction; null when it was skipped or failed. */
    public static Boolean execute(DatabaseUpdate update) {
        // A skipped update never opens the database or a transaction.
        if (update.shouldSkip()) return null;
        SQLiteDatabase db = get();
        db.beginTransaction();
        try {
            Boolean result = update.apply(db);
            // Marked successful only after apply returns; on an exception the transaction ends
            // without commit and the caller gets null, the same as for a skip, so null alone does
            // not tell the two apart.
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            util.Logger.error("MediaDatabase", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the files to the library, or refreshes the file facts (tags, size, date, folder) of
     * rows with the same path; play history, lists and marks stay.
     */
    public static void insertMediaItems(Collection<MediaItem> items) {
        SQLiteDatabase db = get();
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            for (MediaItem item : items) {
                v.clear();
                v.put("title", item.getTitle());
                v.put("artist", item.getArtist());
                v.put("album", item.getAlbum());
                v.put("album_id", item.getAlbumId());
                v.put("genre", item.getGenre());
                v.put("duration", item.getDuration());
                v.put("size", item.getSize());
                v.put("date", item.getDate());
                v.put("width", item.getWidth());
                v.put("height", item.getHeight());
                v.put("media_type", item.getMediaType());
                v.put("folder_id", item.getFolderId());
                v.put("folder_name", item.getFolderName());
                v.put("folder_path", item.getFolderPath());
                // Updating by path first means an existing row keeps its id, play data, marks and
                // date_added; only when no row matched are path, date_added and hide_state added
                // and a row inserted.
                if (db.update("mediatbl", v, "path = ?", new String[]{item.getPath()}) == 0) {
                    v.put("path", item.getPath());
                    // Falls back to the file date when the item has no positive added date.
                    v.put("date_added", item.getDateAdded() > 0 ? item.getDateAdded() : item.getDate());
                    // A new file in a folder the user hid starts hidden (0), so it stays out of
                    // the shown lists.
                    v.put("hide_state", MediaQuery.isFolderHidden(db, item.getFolderPath()) ? 0 : 1);
                    // The new row id goes back onto the item; a failed insert gives -1.
                    item.setId((int) db.insert("mediatbl", null, v));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Drops the rows of files that are gone (paths under root not in keep), with their links. */
    public static int removeMissing(String root, Collection<String> keep, int mediaType) {
        SQLiteDatabase db = get();
        int removed = 0;
        db.beginTransaction();
        // LIKE wildcards in root are escaped, backslash first so the escapes added for % and _ are
        // not doubled, and the appended /% matches only paths below root; e.g. root /sd/my_music
        // matches /sd/my_music/a.mp3 but not /sd/myXmusic/a.mp3.
        try (Cursor c = db.rawQuery("SELECT _id, path FROM mediatbl WHERE media_type = ? AND path LIKE ? ESCAPE '\\'",
                new String[]{String.valueOf(mediaType),
                        root.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"})) {
            while (c.moveToNext()) {
                if (!keep.contains(c.getString(1))) {
                    String[] id = {c.getString(0)};
                    // The row's links in lists, queue and bookmarks go with it, so none points at
                    // a removed id.
                    db.delete("mediatbl", "_id = ?", id);
                    db.delete("set_item", "m_id = ?", id);
                    db.delete("queue", "m_id = ?", id);
                    db.delete("bookmark", "m_id = ?", id);
                    removed++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return removed;
    }

    /** All library items of the media type (0 audio, 1 video). */
    public static List<MediaItem> queryMediaItems(int mediaType, boolean sort) {
        // Id -1 falls to the default branch of MediaQuery: every shown item of the type, in the
        // user's order when sort is set.
        return MediaQuery.queryItems(mediaType, new MediaSet(-1), sort);
    }
}
