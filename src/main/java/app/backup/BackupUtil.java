/*
 * Serializes each playlist of a media type into a timestamped JSON file in the PlaylistBackup
 * folder, lists those files newest first, and merges one back into the library. backup writes an
 * array of objects with id, name and items, the items being media paths. restore reads the same
 * shape, matching the paths against the current library and the names against existing playlists.
 * The running flag is raised only while backup works, which isRunning and isBusy report; restore
 * doesn't touch it.
 */
package app.backup;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import database.MediaQuery;

/**
 * Backs up the playlists of a media type (0 music, 1 video) to a file, and brings them back from
 * one: each list by name with the paths of its media. Call off the main thread.
 */
public class BackupUtil {
    /**
     * volatile so that threads polling isRunning see the change made by the thread running backup.
     */
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    /** A backup is being written (PlaylistMorePopup's name for isRunning). */
    public static boolean isBusy() {
        return running;
    }

    private static File getDir(Context context) {
        File dir = context.getExternalFilesDir("PlaylistBackup");
        // Falls back to internal storage when getExternalFilesDir returns null; getBackupFiles
        // resolves the folder through this same method.
        return dir != null ? dir : new File(context.getFilesDir(), "PlaylistBackup");
    }

    /** Writes a new backup file; false when one is running already or writing failed. */
    public static synchronized boolean backup(Context context, int type) {
        if (running) {
            return false;
        }
        running = true;
        try {
            JSONArray lists = new JSONArray();
            // Each set's items are reduced to their paths, so a restore can match them again
            // against whatever the library holds then.
            for (MediaSet set : MediaQuery.querySets(type, true, true)) {
                JSONArray paths = new JSONArray();
                for (MediaItem item : MediaQuery.queryItems(type, set, false)) {
                    paths.put(item.getPath());
                }
                lists.put(new JSONObject().put("id", set.getId()).put("name", set.getName()).put("items", paths));
            }
            File dir = getDir(context);
            dir.mkdirs();
            // The name is playlist_<type>_<millis>.json, e.g. playlist_1_<millis>.json for video;
            // getBackupFiles filters on the playlist_<type>_ prefix.
            OutputStream out = new FileOutputStream(new File(dir, "playlist_" + type + "_" + System.currentTimeMillis() + ".json"));
            try {
                out.write(lists.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Cleared in finally so that a failed write doesn't leave the flag raised.
            running = false;
        }
    }

    /** The backups of the media type, newest first. */
    public static List<File> getBackupFiles(Context context, int type) {
        File[] files = getDir(context).listFiles();
        List<File> result = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and that case gives an
        // empty list.
        for (File file : files != null ? Arrays.asList(files) : Collections.<File>emptyList()) {
            if (file.getName().startsWith("playlist_" + type + "_")) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts by modification time in descending order, newest first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return result;
    }

    /**
     * Adds the backed-up media that are in the library to the lists of the same names (the
     * favourites to the favourites), making the lists that are missing.
     */
    public static boolean restore(Context context, File file, int type) {
        try {
            // Reads the whole file into a buffer sized by its length; the loop handles short reads
            // and stops early if the stream ends.
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
            Map<String, MediaItem> library = new HashMap<>();
            // Indexes the library by path so each backed-up path takes one lookup; paths no longer
            // in the library are skipped below.
            for (MediaItem item : MediaQuery.queryItems(type, new MediaSet(-1), false)) {
                library.put(item.getPath(), item);
            }
            Map<String, MediaSet> existing = new HashMap<>();
            for (MediaSet set : MediaQuery.querySets(type, false, false)) {
                // Maps playlist names to sets; when names repeat, the last set queried wins.
                existing.put(set.getName(), set);
            }
            JSONArray lists = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                int id = list.optInt("id");
                // Lists saved with id 1 or 3 go back onto the set of that id; others reuse the
                // existing playlist with the same name, or a new one is created.
                MediaSet set = id == 1 || id == 3 ? new MediaSet(id) : existing.get(list.getString("name"));
                if (set == null) {
                    set = MediaQuery.createSet(list.getString("name"), type);
                }
                List<MediaItem> items = new ArrayList<>();
                JSONArray paths = list.getJSONArray("items");
                for (int j = 0; j < paths.length(); j++) {
                    MediaItem item = library.get(paths.getString(j));
                    if (item != null) {
                        items.add(item);
                    }
                }
                // Adds to the playlist's current contents rather than replacing them; a list with
                // no matching items still gets the playlist created above.
                MediaQuery.addItemsToSet(set.getId(), items);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
