/*
 * Runs at most one scan at a time, on a thread that onStartCommand starts behind the static
 * running flag; a start that arrives while a scan runs is ignored. scan() first loads every known
 * path, including deleted items. For each root it walks the tree with walk(), which reads only new
 * files or files whose size or modification time changed. It then inserts those and passes the
 * found paths of that root to MediaDatabase.removeMissing, once with 0 and once with 1. The static
 * cancelled flag is checked during the walk and stops the scan before the current root is written.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.media.MediaExtensions;
import app.videoplayer.prefs.SettingsManager;
import database.MediaDatabase;
import database.MediaQuery;
import library.MediaLibrary;
import util.Logger;

/**
 * Fills the media library from the device storage: walks the external storage and the folder
 * the scan setting points at for audio and video files (by file name ending), reads their tags
 * and length where the platform can, adds new and changed files and drops the ones that are gone.
 * Folders starting with "." and folders holding a ".nomedia" file are left out. When done, all
 * lists are told to load anew.
 */
public class MediaScanService extends Service {
    /**
     * Volatile because the scan thread and callers on other threads both read and write these
     * flags.
     */
    private static volatile boolean running;
    private static volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, MediaScanService.class));
    }

    /** Stops a running scan; what was found so far is kept. */
    public static void stop(Context context) {
        cancelled = true;
        context.stopService(new Intent(context, MediaScanService.class));
    }

    /** Clears a stop request left from an earlier scan, before a new scan starts. */
    public static void prepareScan() {
        // A scan in progress keeps its stop request; only an idle service has the flag cleared.
        if (!running) cancelled = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!running) {
            running = true;
            // Every new scan starts uncancelled, whatever an earlier stop() left set.
            cancelled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        scan();
                    } catch (Exception e) {
                        Logger.error("MediaScanService", e);
                    } finally {
                        // The finally block runs even after an exception or a cancel, so running
                        // is reset and the library is refreshed either way.
                        running = false;
                        MediaLibrary.getInstance().refresh();
                        // stopSelf(startId) stops the service only if no later start command has
                        // arrived since.
                        stopSelf(startId);
                    }
                }
            }, "media-scan").start();
        }
        // The system does not restart the service if it is killed during a scan.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The storage roots: the external storage, and the scan folder when it lies elsewhere. */
    private static List<File> roots() {
        List<File> roots = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        if (storage != null) roots.add(storage);
        String folder = SettingsManager.getInstance().getScanFolder();
        if (!TextUtils.isEmpty(folder)) {
            File f = new File(folder);
            // The trailing "/" keeps a sibling such as /storage/emulated/01 from counting as
            // inside /storage/emulated/0; a folder inside storage is already covered by the
            // storage walk.
            boolean inside = storage != null && (f.getAbsolutePath() + "/").startsWith(storage.getAbsolutePath() + "/");
            if (!inside) roots.add(f);
        }
        return roots;
    }

    private static void scan() {
        List<String> video = MediaExtensions.getSupportedSuffixes(true);
        List<String> audio = MediaExtensions.getSupportedSuffixes(false);
        Map<String, MediaItem> known = new HashMap<>();
        for (MediaItem m : MediaQuery.queryItems(-1, new MediaSet(-1), false)) known.put(m.getPath(), m);
        // Deleted items are included, so a deleted file that is still on disk and unchanged is
        // neither read nor inserted again.
        for (MediaItem m : MediaQuery.queryDeletedMedia(-1)) known.put(m.getPath(), m);
        for (File root : roots()) {
            // Roots that are missing or unreadable (listFiles() returns null) are skipped.
            if (root.listFiles() == null) continue;
            Set<String> found = new HashSet<>();
            List<MediaItem> changed = new ArrayList<>();
            walk(root, video, audio, known, found, changed);
            // A cancel leaves this root unwritten; roots finished earlier stay saved.
            if (cancelled) return;
            MediaDatabase.insertMediaItems(changed);
            // Paths under this root that the walk did not put in found are handed over for
            // removal.
            MediaDatabase.removeMissing(root.getAbsolutePath(), found, 0);
            MediaDatabase.removeMissing(root.getAbsolutePath(), found, 1);
        }
    }

    private static void walk(File dir, List<String> video, List<String> audio, Map<String, MediaItem> known,
                             Set<String> found, List<MediaItem> changed) {
        File[] files = dir.listFiles();
        // A .nomedia file skips the folder and everything below it.
        if (files == null || new File(dir, ".nomedia").exists()) return;
        for (File f : files) {
            if (cancelled) return;
            String name = f.getName();
            // Names starting with a dot are skipped, whether they are files or folders.
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, video, audio, known, found, changed);
                continue;
            }
            String lower = name.toLowerCase(Locale.ROOT);
            int dot = lower.lastIndexOf('.');
            // The extension keeps its dot and is lower-cased, for example "Clip.MP4" gives ".mp4";
            // a name with no dot gives "".
            String ext = dot < 0 ? "" : lower.substring(dot);
            // Type 1 is video, 0 is audio and -1 means the file is skipped; a suffix found in both
            // lists counts as video.
            int type = video.contains(ext) ? 1 : audio.contains(ext) ? 0 : -1;
            if (type < 0) continue;
            String path = f.getAbsolutePath();
            // Added before the change check, so unchanged files still count as present and escape
            // removeMissing.
            found.add(path);
            MediaItem old = known.get(path);
            // A file counts as changed when its size or modification time differs from the stored
            // item; a renamed file shows up as a new path.
            if (old == null || old.getSize() != f.length() || old.getDate() != f.lastModified()) {
                changed.add(read(f, type));
            }
        }
    }

    /** The file facts, and the tags and length the media retriever gives. */
    private static MediaItem read(File f, int type) {
        MediaItem m = new MediaItem();
        m.setPath(f.getAbsolutePath());
        m.setMediaType(type);
        m.setSize(f.length());
        m.setDate(f.lastModified());
        // dateAdded is the scan time for every read, including files read again after a change.
        m.setDateAdded(System.currentTimeMillis());
        File parent = f.getParentFile();
        m.setFolderName(parent.getName());
        // Folder and album ids are String hash codes, so the same folder path or album name gives
        // the same id in every scan.
        m.setFolderId(parent.getAbsolutePath().hashCode());
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        m.setTitle(dot > 0 ? name.substring(0, dot) : name);
        m.setArtist("<unknown>");
        // These defaults stay when the tags are missing: the artist is "<unknown>", audio gets
        // album "<unknown>", and video has no album unless a tag supplies one.
        m.setAlbum(type == 0 ? "<unknown>" : null);
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(f.getAbsolutePath());
            String title = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) m.setTitle(title);
            String artist = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (!TextUtils.isEmpty(artist)) m.setArtist(artist);
            String album = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (!TextUtils.isEmpty(album)) m.setAlbum(album);
            m.setGenre(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
            m.setDuration(parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            m.setWidth(parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            m.setHeight(parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (Exception e) {
            // unreadable by the retriever: the file facts are kept
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        // Only items that have an album get an album id.
        if (m.getAlbum() != null) m.setAlbumId(m.getAlbum().hashCode());
        return m;
    }

    private static int parse(String s) {
        try {
            // Missing or non-numeric values become 0; " 215000 " parses to 215000 after the trim.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
