/*
 * Builds the reads and most writes on the library tables over MediaDatabase's shared database.
 * Item reads go through readItems with the ITEM select, so each MediaItem also carries a fav mark;
 * queryItemsInOrder turns a set id into a WHERE clause, typeFilter and typeArgs add the media type
 * and, for video, the size limit, and queryItems may then re-sort audio with ListSorter. Set lists
 * are grouped straight from mediatbl, except playlists, which come from settbl. Writes run on the
 * calling thread; the batch ones use a transaction.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.mediaplayer.entity.VideoBookmark;

import java.text.SimpleDateFormat;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.PlaylistLimitConfig;
import app.sort.ListSorter;
import app.videoplayer.prefs.SettingsManager;
import app.videoplayer.prefs.VideoPrefs;
import b6.ItemGroup;

/**
 * Queries and changes of the media library. Media type 0 is audio, 1 video. Sets are addressed
 * as {@link MediaSet} describes them; the item queries return only shown items (not deleted, not
 * private, not in a hidden folder) unless the set asks for others.
 */
public class MediaQuery {
    /** Media added within this time counts as recently added. */
    static final long RECENT_ADD_TIME = 7L * 24 * 3600 * 1000;
    /**
     * An item is shown only when all three marks agree: not in a hidden folder, not deleted, not
     * private.
     */
    private static final String SHOWN = "m.hide_state = 1 AND m.deleted = 0 AND m.private = 0";
    /**
     * fav is 1 when the row is in either favourites list (set 1 or 3), whatever the item's own
     * media type.
     */
    private static final String ITEM = "SELECT m.*, EXISTS(SELECT 1 FROM set_item f WHERE f.m_id = m._id"
            + " AND f.set_id IN (1, 3)) AS fav FROM mediatbl m";

    /**
     * Every call goes through MediaDatabase.get, which builds the helper on first use.
     */
    private static SQLiteDatabase db() {
        return MediaDatabase.get();
    }

    /**
     * Each value is bound as its String.valueOf text; SQLite applies an integer column's affinity
     * when comparing, so e.g. "3" still matches set_id 3.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) a[i] = String.valueOf(values[i]);
        return a;
    }

    /** The video size limit choices of the settings (VideoPrefs.getVideoSize): none, 100 KB, 500 KB, 1 MB. */
    private static final String[] VIDEO_SIZE_LIMITS = {"", " AND m.size >= 102400", " AND m.size >= 512000", " AND m.size >= 1048576"};

    private static String typeFilter(int type) {
        // Type -1 adds no clause. Video also gets the size floor picked by the settings index;
        // e.g. type 1 with index 2 gives " AND m.media_type = ? AND m.size >= 512000", and
        // typeArgs binds 1 to the ?.
        return type >= 0 ? " AND m.media_type = ?" + (type == 1 ? VIDEO_SIZE_LIMITS[VideoPrefs.getInstance().getVideoSize()] : "") : "";
    }

    /** The argument of typeFilter(type) (none for -1, any type), then the values. */
    private static String[] typeArgs(int type, Object... values) {
        List<Object> a = new ArrayList<>();
        // Must match typeFilter: the type is bound first because its ? comes before any other in
        // each query built here.
        if (type >= 0) a.add(type);
        Collections.addAll(a, values);
        return args(a.toArray());
    }

    // ---------------------------------------------------------------- items

    private static List<MediaItem> readItems(String sql, String[] args) {
        List<MediaItem> list = new ArrayList<>();
        // The cursor is closed by try-with-resources even when a column lookup throws.
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                MediaItem m = new MediaItem();
                // Columns are looked up by name, so the select must return them all; ITEM's m.*
                // plus fav does, and a query without fav would throw.
                m.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
                m.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                m.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                m.setArtist(c.getString(c.getColumnIndexOrThrow("artist")));
                m.setAlbum(c.getString(c.getColumnIndexOrThrow("album")));
                m.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
                m.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
                m.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
                m.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                m.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
                m.setDateAdded(c.getLong(c.getColumnIndexOrThrow("date_added")));
                m.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                m.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                m.setMediaType(c.getInt(c.getColumnIndexOrThrow("media_type")));
                m.setFolderId(c.getInt(c.getColumnIndexOrThrow("folder_id")));
                m.setFolderName(c.getString(c.getColumnIndexOrThrow("folder_name")));
                m.setPlayCount(c.getInt(c.getColumnIndexOrThrow("play_count")));
                m.setPlayPosition(c.getInt(c.getColumnIndexOrThrow("play_position")));
                m.setLastPlayTime(c.getLong(c.getColumnIndexOrThrow("last_play_time")));
                m.setHideState(c.getInt(c.getColumnIndexOrThrow("hide_state")));
                m.setPrivateState(c.getInt(c.getColumnIndexOrThrow("private")));
                m.setSubtitlePath(c.getString(c.getColumnIndexOrThrow("subtitle_path")));
                m.setLyricPath(c.getString(c.getColumnIndexOrThrow("lrc_path")));
                m.setDecoderType(c.getInt(c.getColumnIndexOrThrow("decoder_type")));
                m.setUnsupported(c.getInt(c.getColumnIndexOrThrow("unsupported")));
                m.setFavorite(c.getInt(c.getColumnIndexOrThrow("fav")));
                list.add(m);
            }
        }
        return list;
    }

    /** The user's order for videos (name, date, size or duration), or by title for audio. */
    private static String itemOrder(int type) {
        // Anything but video (audio, or -1 for any type) gets title order in SQL; queryItems can
        // re-sort audio afterwards.
        if (type != 1) return " ORDER BY m.title COLLATE NOCASE";
        VideoPrefs prefs = VideoPrefs.getInstance();
        String style = prefs.getSortStyle();
        boolean desc = true;
        String column;
        if ("video_name".equals(style)) {
            column = "m.title COLLATE NOCASE";
            desc = false;
        } else if ("video_size".equals(style)) {
            column = "m.size";
        } else if ("video_duration".equals(style)) {
            column = "m.duration";
        } else {
            column = "m.date";
        }
        // Name sorts A to Z by default, size, duration and date largest or newest first; the
        // reverse setting flips either, e.g. size with reverse on gives true != true, so ASC.
        return " ORDER BY " + column + ((desc != prefs.getSortReverse()) ? " DESC" : " ASC");
    }

    /**
     * The items of the set. With sort the user's order is applied; sets with an order of their
     * own (recent, most played, queue, and playlists without sort) keep it, unless a playlist's
     * sort menu chose one.
     */
    public static List<MediaItem> queryItems(int type, MediaSet set, boolean sort) {
        List<MediaItem> items = queryItemsInOrder(type, set, sort);
        // Only audio (type 0) is re-sorted in memory, and only with sort or for a playlist; when
        // ListSorter.get gives null the SQL order stays.
        ListSorter sorter = (sort || set.getId() > 0) && type == 0 ? ListSorter.get(type, set.getId()) : null;
        if (sorter != null) sorter.sort(items);
        return items;
    }

    private static List<MediaItem> queryItemsInOrder(int type, MediaSet set, boolean sort) {
        int id = set.getId();
        String t = typeFilter(type);
        // Used only by the kinds without an order of their own; the recent, recently added, queue
        // and most played cases ignore it.
        String order = sort ? itemOrder(type) : "";
        switch (id) {
            // Recently played: any play time set, newest play first, capped by the playlist limit
            // setting.
            case -2:
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.last_play_time > 0 ORDER BY m.last_play_time DESC LIMIT ?",
                        typeArgs(type, PlaylistLimitConfig.getLimit()));
            // Added within RECENT_ADD_TIME of now, newest first.
            case -3:
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.date_added >= ? ORDER BY m.date_added DESC",
                        typeArgs(type, System.currentTimeMillis() - RECENT_ADD_TIME));
            case -4:
                // Artist, album and genre sets match the set's name exactly against their column.
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.artist = ?" + order, typeArgs(type, set.getName()));
            case -5:
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.album = ?" + order, typeArgs(type, set.getName()));
            case -6:
            case -21:
                // Both ids take the folder by set.getPath(), compared to folder_path exactly, so
                // subfolders are not included.
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.folder_path = ?" + order, typeArgs(type, set.getPath()));
            case -8:
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.genre = ?" + order, typeArgs(type, set.getName()));
            case -9:
                // The saved queue in idx order; hidden and private items stay in it, only deleted
                // ones drop out.
                return readItems(ITEM + " JOIN queue q ON q.m_id = m._id WHERE m.deleted = 0" + t + " ORDER BY q.idx", typeArgs(type));
            case -11:
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.play_count > 0 ORDER BY m.play_count DESC LIMIT ?",
                        typeArgs(type, PlaylistLimitConfig.getLimit()));
            case -14:
                // The private items, which most other cases leave out.
                return readItems(ITEM + " WHERE m.private = 1 AND m.deleted = 0" + t + order, typeArgs(type));
            case -15:
                // Titles containing the name; SQLite's LIKE ignores the case of ASCII letters.
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.title LIKE ?" + order, typeArgs(type, "%" + set.getName() + "%"));
            case -20:
                // Items under the public Downloads folder, at any depth.
                return readItems(ITEM + " WHERE " + SHOWN + t + " AND m.path LIKE ?" + order, typeArgs(type, Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/%"));
            default:
                if (id > 0) {
                    // Playlist members ignore the hidden mark, so a file of a hidden folder stays
                    // in its lists; without sort they keep the stored order, s.sort and then the
                    // add time.
                    return readItems(ITEM + " JOIN set_item s ON s.m_id = m._id WHERE m.deleted = 0"
                            + " AND m.private = 0" + t + " AND s.set_id = ?" + (sort ? order : " ORDER BY s.sort, s.date"), typeArgs(type, id));
                }
                // Any other id, -1 included, gives the whole shown library of the type.
                return readItems(ITEM + " WHERE " + SHOWN + t + order, typeArgs(type));
        }
    }

    /**
     * Wraps the id in a bare MediaSet, so only kinds that need no name or path give a full answer.
     */
    public static List<MediaItem> queryItems(int type, int setId, boolean sort) {
        return queryItems(type, new MediaSet(setId), sort);
    }

    /** The shown item of the type (-1 any) at the path, or null when the library has none. */
    public static MediaItem queryItem(int type, String path) {
        // Hidden, deleted and private items are not found here, so null can also mean present but
        // not shown.
        List<MediaItem> items = readItems(ITEM + " WHERE " + SHOWN + typeFilter(type) + " AND m.path = ?", typeArgs(type, path));
        return items.isEmpty() ? null : items.get(0);
    }

    /** Items removed from the library by the user, which can be brought back. */
    public static List<MediaItem> queryDeletedMedia(int type) {
        // Type -1 gives the deleted items of both kinds.
        return readItems(ITEM + " WHERE m.deleted = 1" + typeFilter(type) + " ORDER BY m.title COLLATE NOCASE", typeArgs(type));
    }

    /** Writes what the user can change of the items: tags, position, subtitle, decoder, marks. */
    public static void updateItems(List<MediaItem> items) {
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues();
        for (MediaItem m : items) {
            v.clear();
            v.put("title", m.getTitle());
            v.put("artist", m.getArtist());
            v.put("album", m.getAlbum());
            v.put("genre", m.getGenre());
            v.put("play_position", m.getPlayPosition());
            v.put("subtitle_path", m.getSubtitlePath());
            v.put("lrc_path", m.getLyricPath());
            v.put("decoder_type", m.getDecoderType());
            v.put("unsupported", m.getUnsupported());
            v.put("hide_state", m.getHideState());
            v.put("private", m.getPrivateState());
            // Matched by path, so an item not in the library changes nothing; play count, play
            // time, dates and file facts are left alone.
            db.update("mediatbl", v, "path = ?", args(m.getPath()));
        }
    }

    /** A file renamed or moved on disk: its record follows it (the title too when given). */
    public static void updateItemPath(String oldPath, String newPath, String title) {
        File parent = new File(newPath).getParentFile();
        ContentValues v = new ContentValues();
        v.put("path", newPath);
        v.put("folder_path", parent.getAbsolutePath());
        v.put("folder_name", parent.getName());
        // Derived from the folder path's String.hashCode, so the id changes with the folder.
        v.put("folder_id", parent.getAbsolutePath().hashCode());
        if (title != null) v.put("title", title);
        // Only the matched row changes; lists, queue and bookmarks refer to it by id and need no
        // update.
        db().update("mediatbl", v, "path = ?", args(oldPath));
    }

    /** The saved play queue, in its order. */
    public static List<MediaItem> queryQueue() {
        // Type -1 skips the type filter, so the queue holds audio and video alike.
        return queryItems(-1, new MediaSet(-9), false);
    }

    /** Stores where the item was left, to resume from there. */
    public static void updatePlayPosition(MediaItem item, int position) {
        // The path picks the row; the item object's own position is not changed here.
        db().execSQL("UPDATE mediatbl SET play_position = ? WHERE path = ?", new Object[]{position, item.getPath()});
    }

    /** Counts one more play of the item now; it goes to the top of the recently played. */
    public static void addPlayRecord(MediaItem item) {
        // The SQL adds to the stored count, so the item object's play count stays as it was.
        db().execSQL("UPDATE mediatbl SET play_count = play_count + 1, last_play_time = ? WHERE path = ?",
                new Object[]{System.currentTimeMillis(), item.getPath()});
    }

    /**
     * Takes the items out of the library: for good with permanent (then also out of every list),
     * otherwise marked deleted so they can be brought back.
     */
    public static void deleteItems(List<MediaItem> items, boolean permanent) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MediaItem m : items) {
                String[] path = args(m.getPath());
                if (permanent) {
                    // The links go first, while the subquery can still find the row's id by path;
                    // after the mediatbl delete they could no longer be matched.
                    db.delete("set_item", "m_id IN (SELECT _id FROM mediatbl WHERE path = ?)", path);
                    db.delete("queue", "m_id IN (SELECT _id FROM mediatbl WHERE path = ?)", path);
                    db.delete("mediatbl", "path = ?", path);
                } else {
                    // A soft delete keeps list and queue links; every item query but
                    // queryDeletedMedia leaves the row out until updateVisibility clears the mark.
                    db.execSQL("UPDATE mediatbl SET deleted = 1 WHERE path = ?", path);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Brings deleted items back, shown or hidden as their hide state says. */
    public static void updateVisibility(List<MediaItem> items) {
        for (MediaItem m : items) {
            // hide_state is written from the item object, so the caller decides whether it comes
            // back shown (1) or hidden (0).
            db().execSQL("UPDATE mediatbl SET deleted = 0, hide_state = ? WHERE path = ?",
                    new Object[]{m.getHideState(), m.getPath()});
        }
    }

    /** Stores the play queue in its order. */
    public static void saveQueue(List<MediaItem> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Emptying and refilling share one transaction, so a failure keeps the previous queue.
            db.delete("queue", null, null);
            for (int i = 0; i < items.size(); i++) {
                // A path not in the library adds no row and leaves a gap in idx, which ORDER BY
                // idx does not mind; a path listed twice gives two rows.
                db.execSQL("INSERT INTO queue (m_id, idx) SELECT _id, ? FROM mediatbl WHERE path = ?",
                        new Object[]{i, items.get(i).getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The recently played videos, grouped by the day they were last played. */
    public static List<ItemGroup> getRecentVideoGroups() {
        List<ItemGroup> groups = new ArrayList<>();
        // Days follow the device's default time zone; Locale.US keeps the digits Western.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ItemGroup group = null;
        // Only videos, at most the playlist limit, newest play first.
        for (MediaItem m : queryItems(1, new MediaSet(-2), false)) {
            String title = day.format(new Date(m.getLastPlayTime()));
            // The list comes newest first, so equal days sit together and one pass builds each
            // group; e.g. plays on days A, A and B give two groups, of two and one.
            if (group == null || !title.equals(group.getTitle())) {
                group = new ItemGroup(title);
                groups.add(group);
            }
            group.getItems().add(m);
        }
        return groups;
    }

    // ---------------------------------------------------------------- sets

    private static MediaSet newSet(int id, String name, int type) {
        MediaSet set = new MediaSet(id, name, 0);
        set.setMediaType(type);
        return set;
    }

    /**
     * The sets of a kind: -4 artists, -5 albums, -6 shown folders, -8 genres, -16 playlists (with
     * the favourites), 4 all scanned folders with their hidden mark (named by their path).
     */
    public static List<MediaSet> queryMediaSets(int type, int kind, boolean sort) {
        List<MediaSet> sets = new ArrayList<>();
        if (kind == -16) {
            // Playlists, the favourites included, come from querySets, always in sorted order.
            return querySets(type, true, true);
        }
        String t = typeFilter(type);
        String sql;
        // Every kind's query returns the same seven columns, read by position below: name, item
        // count, newest file date, album count, newest added date, an artist and an album id, with
        // a constant where the kind has none.
        if (kind == -4) {
            sql = "SELECT m.artist, COUNT(*), MAX(m.date), COUNT(DISTINCT m.album), MAX(m.date_added), NULL, 0 FROM mediatbl m WHERE "
                    + SHOWN + t + " AND m.artist IS NOT NULL AND m.artist NOT IN (SELECT name FROM hidden WHERE kind = -4)"
                    + " GROUP BY m.artist ORDER BY m.artist COLLATE NOCASE";
        } else if (kind == -5) {
            // An album's artist and album id are the largest values among its items, so an album
            // of several artists shows just one.
            sql = "SELECT m.album, COUNT(*), MAX(m.date), 1, MAX(m.date_added), MAX(m.artist), MAX(m.album_id) FROM mediatbl m WHERE "
                    + SHOWN + t + " AND m.album IS NOT NULL AND m.album NOT IN (SELECT name FROM hidden WHERE kind = -5)"
                    + " GROUP BY m.album ORDER BY m.album COLLATE NOCASE";
        } else if (kind == -8) {
            sql = "SELECT m.genre, COUNT(*), MAX(m.date), 0, MAX(m.date_added), NULL, 0 FROM mediatbl m WHERE "
                    + SHOWN + t + " AND m.genre IS NOT NULL AND m.genre NOT IN (SELECT name FROM hidden WHERE kind = -8)"
                    + " GROUP BY m.genre ORDER BY m.genre COLLATE NOCASE";
        } else if (kind == 4) {
            // No hide_state test here, so hidden folders are listed too, ordered by path.
            sql = "SELECT m.folder_path, COUNT(*), MAX(m.date), 0, MAX(m.date_added), NULL, 0 FROM mediatbl m"
                    + " WHERE m.deleted = 0 AND m.private = 0" + t + " GROUP BY m.folder_path ORDER BY m.folder_path";
        } else {
            // Any other kind, -6 among them, gives folders with shown media, left in SQLite's
            // grouping order unless kind -6 is sorted below.
            sql = "SELECT m.folder_path, COUNT(*), MAX(m.date), 0, MAX(m.date_added), NULL, 0 FROM mediatbl m WHERE "
                    + SHOWN + t + " GROUP BY m.folder_path";
        }
        // Taken once, so every set of the result uses the same cut-off.
        long recent = System.currentTimeMillis() - RECENT_ADD_TIME;
        try (Cursor c = db().rawQuery(sql, typeArgs(type))) {
            while (c.moveToNext()) {
                MediaSet set = newSet(kind == 4 ? 4 : kind, c.getString(0), type);
                set.setCount(c.getInt(1));
                set.setDate(c.getLong(2));
                set.setAlbumCount(c.getInt(3));
                // A set counts as recently added when its newest added item is within the cut-off.
                set.setRecentAdd(c.getLong(4) >= recent);
                set.setArtist(c.getString(5));
                set.setAlbumId(c.getLong(6));
                if (kind == 4) {
                    set.setSetName(set.getName());
                    // Each folder costs one more query against hidden.
                    set.setHidden(isFolderHidden(db(), set.getName()));
                } else if (kind == -6 && type == 1) {
                    videoFolder(set);
                }
                sets.add(set);
            }
        }
        if (kind == -6 && sort) {
            // Folders use the video folder sort setting whatever the media type.
            sortSets(sets);
        } else if ((kind == -4 || kind == -5) && sort) {
            sortMusicSets(sets, kind);
        } else if (kind == -8 && sort && ListSorter.get(type, -8) != null) {
            ListSorter.get(type, -8).sortSetList(sets);
        }
        return sets;
    }

    /** A video folder set is named by its folder; its path is kept for getPath (music folders keep the path as name). */
    private static MediaSet videoFolder(MediaSet set) {
        // The full path is kept before the name is cut to its last part, e.g. /sd/Movies/Trips is
        // named Trips.
        set.setAlbumNetPath(set.getName());
        set.setName(new File(set.getName()).getName());
        return set;
    }

    /** The folder set of a path, as a list of one, or an empty list when it has no media. */
    public static List<MediaSet> queryFolderByPath(int kind, String path) {
        List<MediaSet> sets = new ArrayList<>();
        // The set is built as a video folder (-6, type 1) and refreshSet counts its shown items by
        // folder path.
        MediaSet set = videoFolder(newSet(-6, path, 1));
        refreshSet(set);
        if (set.getCount() > 0) sets.add(set);
        return sets;
    }

    /** The albums of an artist. */
    public static List<MediaSet> queryArtistAlbums(int type, String artist, boolean sort) {
        List<MediaSet> sets = new ArrayList<>();
        // Albums without a name are left out; the album id is the largest among the artist's items
        // in it.
        try (Cursor c = db().rawQuery("SELECT m.album, COUNT(*), MAX(m.album_id), MAX(m.date) FROM mediatbl m WHERE "
                + SHOWN + typeFilter(type) + " AND m.artist = ? AND m.album IS NOT NULL GROUP BY m.album"
                + (sort ? " ORDER BY m.album COLLATE NOCASE" : ""), typeArgs(type, artist))) {
            while (c.moveToNext()) {
                MediaSet set = newSet(-5, c.getString(0), type);
                set.setCount(c.getInt(1));
                set.setAlbumId(c.getLong(2));
                set.setDate(c.getLong(3));
                set.setArtist(artist);
                sets.add(set);
            }
        }
        return sets;
    }

    /** The playlists of the media type with their item counts, the favourites if asked. */
    public static List<MediaSet> querySets(int type, boolean withFavourite, boolean sort) {
        List<MediaSet> sets = new ArrayList<>();
        // Counts members not deleted and not private, hidden ones included; the playlist item
        // query also filters by the items' type and, for video, size, which this count does not.
        try (Cursor c = db().rawQuery("SELECT s._id, s.name, s.sort, s.date, s.hidden, (SELECT COUNT(*) FROM set_item i"
                + " JOIN mediatbl m ON m._id = i.m_id WHERE i.set_id = s._id AND m.deleted = 0 AND m.private = 0)"
                + " FROM settbl s WHERE s.media_type = ?" + (withFavourite ? "" : " AND s._id NOT IN (1, 3)")
                + (sort ? " ORDER BY s.sort, s._id" : ""), args(type))) {
            while (c.moveToNext()) {
                MediaSet set = newSet(c.getInt(0), c.getString(1), type);
                set.setSort(c.getInt(2));
                set.setDate(c.getLong(3));
                set.setHidden(c.getInt(4) == 1);
                set.setCount(c.getInt(5));
                sets.add(set);
            }
        }
        // Audio playlists are re-ordered in memory after the SQL sort.
        if (sort && type == 0) ListSorter.sortSets(sets);
        return sets;
    }

    public static int queryItemCount(MediaSet set) {
        // Loads every item to count them; the set's media type picks the filter.
        return queryItems(set.getMediaType(), set, false).size();
    }

    /** Refreshes the set's count (and for folders its recently-added mark) from the library. */
    public static void refreshSet(MediaSet set) {
        // The favourites' type is fixed by id (1 music, 3 video), whatever the set carries; other
        // sets use their own media type.
        List<MediaItem> items = queryItems(set.getId() == 1 ? 0 : set.getId() == 3 ? 1 : set.getMediaType(), set, false);
        set.setCount(items.size());
        long recent = System.currentTimeMillis() - RECENT_ADD_TIME;
        boolean recentAdd = false;
        for (MediaItem m : items) {
            recentAdd |= m.getDateAdded() >= recent;
            // The date only grows: the newest file date found is kept against the date the set
            // already had.
            set.setDate(Math.max(set.getDate(), m.getDate()));
        }
        set.setRecentAdd(recentAdd);
        if (set.getId() > 0) {
            // Playlists also take the stored name, so a rename made elsewhere shows up.
            String name = getSetName(set);
            if (name != null) set.setName(name);
        }
    }

    /** A fresh copy of the set, counted anew. */
    public static MediaSet querySet(MediaSet set) {
        MediaSet copy = new MediaSet();
        // The original stays as it was; only the copy is counted.
        copy.copyFrom(set);
        refreshSet(copy);
        return copy;
    }

    public static void fillFolderInfo(List<MediaSet> sets) {
        // One full item query per set.
        for (MediaSet set : sets) refreshSet(set);
    }

    /** Orders folders as the folder sort setting says (name, date or item count). */
    public static void sortSets(List<MediaSet> sets) {
        VideoPrefs prefs = VideoPrefs.getInstance();
        final String style = prefs.getFolderSortStyle();
        Comparator<MediaSet> cmp;
        if ("video_folder_date".equals(style)) {
            cmp = (a, b) -> Long.compare(b.getDate(), a.getDate());
        } else if ("video_folder_count".equals(style)) {
            // Larger counts come first, and the date order puts the newest first; the name order
            // goes A to Z by display name.
            cmp = (a, b) -> b.getCount() - a.getCount();
        } else {
            cmp = (a, b) -> String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
        }
        // The reverse setting flips whichever order was chosen.
        Collections.sort(sets, prefs.getFolderSortReverse() ? Collections.reverseOrder(cmp) : cmp);
    }

    /** Orders artists or albums by the sort key and direction of their sort menu. */
    private static void sortMusicSets(List<MediaSet> sets, int kind) {
        SettingsManager settings = SettingsManager.getInstance();
        // Artists and albums keep separate keys and directions.
        String key = kind == -4 ? settings.getArtistSortKey() : settings.getAlbumSortKey();
        boolean reverse = kind == -4 ? settings.isArtistSortReverse() : settings.isAlbumSortReverse();
        Comparator<MediaSet> cmp;
        // Two stored keys mean item count; an unknown key falls back to name order.
        if ("music_count".equals(key) || "count(musictbl._id)".equals(key)) {
            cmp = (a, b) -> b.getCount() - a.getCount();
        } else if ("album_count".equals(key)) {
            cmp = (a, b) -> b.getAlbumCount() - a.getAlbumCount();
        } else if ("max(date)".equals(key)) {
            cmp = (a, b) -> Long.compare(b.getDate(), a.getDate());
        } else if ("artist".equals(key) && kind == -5) {
            cmp = (a, b) -> String.valueOf(a.getArtist()).compareToIgnoreCase(String.valueOf(b.getArtist()));
        } else {
            cmp = (a, b) -> String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        }
        Collections.sort(sets, reverse ? Collections.reverseOrder(cmp) : cmp);
    }

    /** The stored name of a playlist, or the set's own name. */
    public static String getSetName(MediaSet set) {
        if (set.getId() > 0) {
            try (Cursor c = db().rawQuery("SELECT name FROM settbl WHERE _id = ?", args(set.getId()))) {
                // A playlist with no row here falls through to the set's own name.
                if (c.moveToFirst()) return c.getString(0);
            }
        }
        return set.getName();
    }

    public static boolean isNameExists(String name, int type) {
        // Exact, case-sensitive name match within the media type.
        try (Cursor c = db().rawQuery("SELECT 1 FROM settbl WHERE name = ? AND media_type = ?", args(name, type))) {
            return c.moveToFirst();
        }
    }

    /** A new playlist at the end of the list. */
    public static MediaSet createSet(String name, int type) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("media_type", type);
        v.put("date", System.currentTimeMillis());
        int sort;
        // The new playlist's sort is one above the largest of its type, or 1 for the first; e.g.
        // sorts 1, 2 and 5 give 6.
        try (Cursor c = db().rawQuery("SELECT IFNULL(MAX(sort), 0) + 1 FROM settbl WHERE media_type = ?", args(type))) {
            c.moveToFirst();
            sort = c.getInt(0);
        }
        v.put("sort", sort);
        // insert's row id becomes the set id; a failed insert gives -1.
        MediaSet set = newSet((int) db().insert("settbl", null, v), name, type);
        set.setSort(sort);
        return set;
    }

    public static void renameSet(int type, MediaSet set, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        // Only a playlist of that media type is renamed in the table, but the set object takes the
        // name either way.
        db().update("settbl", v, "_id = ? AND media_type = ?", args(set.getId(), type));
        set.setName(name);
    }

    /** Deletes playlists with their member links; the favourites are only emptied. */
    public static void deleteSets(List<MediaSet> sets) {
        SQLiteDatabase db = db();
        for (MediaSet set : sets) {
            // Only playlists have rows here; sets with ids of 0 and below are passed over.
            if (set.getId() <= 0) continue;
            db.delete("set_item", "set_id = ?", args(set.getId()));
            // A playlist's cover is stored with its id as kind, so that goes too, for the
            // favourites as well.
            db.delete("artwork", "kind = ?", args(set.getId()));
            if (set.getId() != 1 && set.getId() != 3) {
                db.delete("settbl", "_id = ?", args(set.getId()));
            }
        }
    }

    /** Empties a playlist; for recently (-2) or most played (-11) it forgets the plays. */
    public static void clearSet(MediaSet set) {
        if (set.getId() == -2 || set.getId() == -11) {
            // These lists come from play data, so clearing resets last_play_time or play_count
            // instead of deleting links; a negative media type resets every row.
            String column = set.getId() == -2 ? "last_play_time" : "play_count";
            db().execSQL("UPDATE mediatbl SET " + column + " = 0" + (set.getMediaType() >= 0 ? " WHERE media_type = ?" : ""),
                    set.getMediaType() >= 0 ? new Object[]{set.getMediaType()} : new Object[0]);
            return;
        }
        // Other sets lose their member links; the settbl row and the items stay.
        db().delete("set_item", "set_id = ?", args(set.getId()));
    }

    /** Stores each playlist's sort index as its place. */
    public static void updateSetSort(int type, List<MediaSet> sets) {
        for (MediaSet set : sets) {
            // Each update runs on its own, without a transaction.
            db().execSQL("UPDATE settbl SET sort = ? WHERE _id = ?", new Object[]{set.getSortIndex(), set.getId()});
        }
    }

    /** Stores the playlist's songs in the given order (their place in the list). */
    public static void saveItemOrder(int setId, List<MediaItem> items) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < items.size(); i++) {
                // The list position becomes sort, which the unsorted playlist query orders by
                // first; paths not in the set match no row.
                db.execSQL("UPDATE set_item SET sort = ? WHERE set_id = ? AND m_id = (SELECT _id FROM mediatbl WHERE path = ?)",
                        new Object[]{i, setId, items.get(i).getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Hides a playlist, or an artist, album, genre or folder set, from the lists. */
    public static void setHidden(MediaSet set, boolean hidden) {
        if (set.getId() > 0) {
            db().execSQL("UPDATE settbl SET hidden = ? WHERE _id = ?", new Object[]{hidden ? 1 : 0, set.getId()});
        } else if (set.getId() == -6) {
            // Folders are hidden through their path and the media rows' hide_state, not through
            // their set id.
            setFolderVisible(!hidden, set.getPath());
        } else if (hidden) {
            // Artist, album and genre sets (and any other non-positive id) are hidden by kind and
            // name; queryMediaSets leaves those names out.
            db().execSQL("INSERT OR IGNORE INTO hidden (kind, name) VALUES (?, ?)", new Object[]{set.getId(), set.getName()});
        } else {
            db().delete("hidden", "kind = ? AND name = ?", args(set.getId(), set.getName()));
        }
    }

    static boolean isFolderHidden(SQLiteDatabase db, String path) {
        // Exact path match: hiding a folder does not hide its subfolders.
        try (Cursor c = db.rawQuery("SELECT 1 FROM hidden WHERE kind = -6 AND name = ?", args(path))) {
            return c.moveToFirst();
        }
    }

    /** Shows or hides a folder and its media in the lists. */
    public static void setFolderVisible(boolean visible, String path) {
        SQLiteDatabase db = db();
        if (visible) {
            db.delete("hidden", "kind = -6 AND name = ?", args(path));
        } else {
            db.execSQL("INSERT OR IGNORE INTO hidden (kind, name) VALUES (-6, ?)", new Object[]{path});
        }
        // Every item in the folder itself takes the mark; insertMediaItems gives later new files
        // of a hidden folder the same mark through isFolderHidden.
        db.execSQL("UPDATE mediatbl SET hide_state = ? WHERE folder_path = ?", new Object[]{visible ? 1 : 0, path});
    }

    /** Turns a folder's hidden mark over (hidden now: shown after); true when done. */
    public static boolean updateHidden(boolean hidden, String path) {
        // The flag is passed on as visible: true shows the folder, false hides it.
        setFolderVisible(hidden, path);
        return true;
    }

    // ---------------------------------------------------------------- playlist members

    /**
     * Adds the items to the playlist after its last item, or before its first when the playlist
     * setting says top (in their order); returns how many were new to it.
     */
    public static int addItemsToSet(int setId, List<MediaItem> items) {
        SQLiteDatabase db = db();
        int added = 0;
        long now = System.currentTimeMillis();
        // Top adds use negative sorts below any time-based one: e.g. 3 items at time T get -T-3,
        // -T-2 and -T-1, in their order, and a later top add, with a larger T, comes before them;
        // otherwise sorts start at T and count up.
        long first = SettingsManager.getInstance().getAddPosition() == 0 ? -now - items.size() : now;
        db.beginTransaction();
        try {
            for (MediaItem m : items) {
                try (Cursor c = db.rawQuery("SELECT _id FROM mediatbl WHERE path = ?", args(m.getPath()))) {
                    // Paths not in the library are skipped and not counted.
                    if (!c.moveToFirst()) continue;
                    ContentValues v = new ContentValues();
                    v.put("set_id", setId);
                    v.put("m_id", c.getInt(0));
                    // added counts only rows really inserted, so skipped items leave no gap in the
                    // sorts.
                    v.put("sort", first + added);
                    v.put("date", now);
                    // With CONFLICT_IGNORE the insert returns -1 when the (set_id, m_id) key
                    // exists, so an item already in the list keeps its place and is not counted.
                    if (db.insertWithOnConflict("set_item", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) added++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    /** True when at least one item was new to the set. */
    public static boolean addMusicToSet(List<MediaItem> items, MediaSet set) {
        return addItemsToSet(set.getId(), items) > 0;
    }

    public static boolean addItemsToSets(List<MediaItem> items, List<MediaSet> sets) {
        int added = 0;
        // The total over all sets; true when any set gained an item.
        for (MediaSet set : sets) added += addItemsToSet(set.getId(), items);
        return added > 0;
    }

    public static boolean removeFromSet(int setId, List<MediaItem> items) {
        int removed = 0;
        for (MediaItem m : items) {
            // Each delete runs on its own, without a transaction; removed sums the rows deleted.
            removed += db().delete("set_item", "set_id = ? AND m_id IN (SELECT _id FROM mediatbl WHERE path = ?)",
                    args(setId, m.getPath()));
        }
        return removed > 0;
    }

    // ---------------------------------------------------------------- bookmarks

    public static boolean insertBookmark(VideoBookmark b) {
        ContentValues v = new ContentValues();
        v.put("m_id", b.getMediaId());
        v.put("name", b.getName());
        v.put("position", b.getPosition());
        v.put("book_time", b.getBookTime());
        long id = db().insert("bookmark", null, v);
        // The row id, or -1 on failure, is written to the bookmark either way.
        b.setId((int) id);
        return id != -1;
    }

    /** The bookmarks of a video (by library id), in the order of their position. */
    public static List<VideoBookmark> queryBookmarks(int mediaId) {
        List<VideoBookmark> list = new ArrayList<>();
        // Ordered by position in the video, not by when the bookmarks were made.
        try (Cursor c = db().rawQuery("SELECT _id, m_id, name, position, book_time FROM bookmark WHERE m_id = ? ORDER BY position",
                args(mediaId))) {
            while (c.moveToNext()) {
                VideoBookmark b = new VideoBookmark();
                b.setId(c.getInt(0));
                b.setMediaKey(c.getInt(1));
                b.setName(c.getString(2));
                b.setPosition(c.getInt(3));
                b.setCreateTime(c.getLong(4));
                list.add(b);
            }
        }
        return list;
    }

    public static void deleteBookmark(VideoBookmark b) {
        db().delete("bookmark", "_id = ?", args(b.getId()));
    }

    // ---------------------------------------------------------------- artwork and search history

    private static String artworkPath(int kind, String name) {
        try (Cursor c = db().rawQuery("SELECT path FROM artwork WHERE kind = ? AND name = ?", args(kind, name))) {
            // At most one row, as (kind, name) is the table's key.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The cover chosen for the set (a playlist by id, other sets by kind and name), or null. */
    public static String queryArtworkPath(MediaSet set) {
        return artworkPath(set.getId(), set.getId() > 0 ? "" : String.valueOf(set.getName()));
    }

    public static String queryArtworkPath(MediaItem item) {
        // Items use kind 0 with their path as name.
        return artworkPath(0, String.valueOf(item.getPath()));
    }

    /** Stores (or with null removes) the cover of a set or of an item. */
    public static void setArtworkPath(MediaSet set, MediaItem item, String path) {
        int kind = set != null ? set.getId() : 0;
        // The same keys as the queries: kind 0 and the path for an item, the set id with an empty
        // name for a playlist, the set id and name otherwise; the set wins when both are given.
        String name = set != null ? (kind > 0 ? "" : String.valueOf(set.getName())) : String.valueOf(item.getPath());
        if (path == null) {
            db().delete("artwork", "kind = ? AND name = ?", args(kind, name));
        } else {
            // OR REPLACE overwrites a cover chosen before under the same key.
            db().execSQL("INSERT OR REPLACE INTO artwork (kind, name, path) VALUES (?, ?, ?)", new Object[]{kind, name, path});
        }
    }

    /** True while a set or item still uses the cover file (asked after one record moved off it). */
    public static boolean isArtworkShared(String path) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM artwork WHERE path = ?", args(path))) {
            // COUNT always yields one row; true for one or more records on the file.
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /** The search history, newest first. */
    public static List<SearchInfo> querySearchInfos() {
        List<SearchInfo> list = new ArrayList<>();
        // Newest first by the stored time; keyword is the key, so one row each.
        try (Cursor c = db().rawQuery("SELECT keyword, time FROM search ORDER BY time DESC", null)) {
            while (c.moveToNext()) {
                SearchInfo info = new SearchInfo();
                info.setKeyword(c.getString(0));
                info.setTime(c.getLong(1));
                list.add(info);
            }
        }
        return list;
    }

    public static void insertSearchInfo(SearchInfo info) {
        // A repeated keyword replaces its row, so it moves up with its new time.
        db().execSQL("INSERT OR REPLACE INTO search (keyword, time) VALUES (?, ?)", new Object[]{info.getKeyword(), info.getTime()});
    }

    public static void deleteSearchInfo(SearchInfo info) {
        // Removes by exact keyword.
        db().delete("search", "keyword = ?", args(info.getKeyword()));
    }
}
