package prefs;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.IoUtils;

/**
 * Keeps a play list in a private file as text, one item path per line, so the player can take
 * it up again after the screen is rebuilt.
 */
public class PlaylistFileUtil {

    public static String serialize(List<MediaItem> items) {
        StringBuilder sb = new StringBuilder();
        for (MediaItem item : items) {
            sb.append(item.getPath()).append('\n');
        }
        return sb.toString();
    }

    public static void write(Context context, String name, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** The file's text, or null when there is none. */
    public static String read(Context context, String name) {
        try {
            return IoUtils.readString(new FileInputStream(new File(context.getFilesDir(), name)));
        } catch (IOException e) {
            return null;
        }
    }

    /** The items of the text; the library's data is filled in later by the player. */
    public static List<MediaItem> parse(String text) {
        List<MediaItem> items = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) continue;
            MediaItem item = new MediaItem();
            item.setPath(line.trim());
            item.setMediaType(1);
            items.add(item);
        }
        return items;
    }
}
