/*
 * Builds the save path for a written lyric, writes lyric text as UTF-8 and reads a file back as
 * UTF-8. Neither I/O method throws: saveLyric reports failure as false and readText as null.
 */
package app.lyricfile;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import util.AppContext;

/**
 * Reading and writing lyric files. Lyrics the user writes go to the app's "lyric" folder.
 */
public abstract class LyricFileUtil {

    /** Where a written lyric for the item is saved: lyric/&lt;title&gt;.lrc in the app's files. */
    public static String getLyricPath(MediaItem item, String title) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File dir = AppContext.getInstance().getContext().getExternalFilesDir("lyric");
        if (dir == null) {
            dir = new File(AppContext.getInstance().getContext().getFilesDir(), "lyric");
        }
        // A null or empty title falls back to the item id. Characters that file systems reject
        // become '_', so "AC/DC: Live" gives "AC_DC_ Live.lrc".
        String name = (title == null || title.isEmpty() ? String.valueOf(item.getId()) : title).replaceAll("[\\\\/:*?\"<>|]", "_");
        return new File(dir, name + ".lrc").getPath();
    }

    public static boolean saveLyric(String text, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored. If the folder can't be made, opening the stream
            // fails and false is returned.
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates any existing file, so a save replaces the old lyric.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length. The loop is needed because read may return
            // fewer bytes than asked. It stops at end of stream, and only the n bytes read are
            // decoded.
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
