package lyric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.util.Map;

import app.lyricfile.LyricFileUtil;
import bus.EventBus;
import event.MusicChangedEvent;
import event.LyricUpdatedEvent;
import lyricmodel.LyricItem;
import player.PlayerManager;
import thread.ThreadPool;
import util.AppContext;

/**
 * Finds and reads the lyrics of an item: a file the user chose or wrote for it (type 5), else the
 * .lrc of the same name beside the media file (type 0). Keeps the user's choices and the
 * downloaded subtitle paths, and follows renamed or deleted files.
 */
public abstract class LyricLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("lyric_paths", Context.MODE_PRIVATE);
    }

    /** The item's lyric, or null when it has none (runs file I/O: call off the main thread). */
    public static LyricItem find(MediaItem item) {
        if (item == null || item.getPath() == null) {
            return null;
        }
        String chosen = prefs().getString(item.getPath(), item.getLyricPath());
        if (chosen != null && new File(chosen).isFile()) {
            return read(chosen, 5);
        }
        String path = item.getPath();
        int dot = path.lastIndexOf('.');
        String beside = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc";
        return new File(beside).isFile() ? read(beside, 0) : null;
    }

    private static LyricItem read(String path, int type) {
        String text = LyricFileUtil.readText(path);
        return text == null ? null : new LyricItem(path, type, app.lyric.Lyric.parse(text));
    }

    /** Loads the item's lyric into the view (null when none); a later call for the view wins. */
    public static void loadLyric(final LyricView view, final MediaItem item) {
        view.setTag(item);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LyricItem lyric = find(item);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTag() == item) {
                            view.setLyric(lyric);
                        }
                    }
                });
            }
        });
    }

    /** The item's lyric is now the file at path; the lyric screens reload. */
    public static void setLyricPath(MediaItem item, String path) {
        prefs().edit().putString(item.getPath(), path).apply();
        item.setLyricPath(path);
        PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
        reloadPlaying();
    }

    /** Forgets the user's lyric for the item (back to the file beside it). */
    public static void reset(MediaItem item, Object ignored) {
        prefs().edit().remove(item.getPath()).apply();
        item.setLyricPath(null);
        PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
        reloadPlaying();
    }

    /** The music screens show the playing song's lyric again (as a song change does). */
    private static void reloadPlaying() {
        MediaItem current = PlayerManager.getInstance().getCurrentItem();
        if (current != null) {
            EventBus.getDefault().post(MusicChangedEvent.of(current));
        }
    }

    /** A lyric (type 0) or subtitle file named oldName was renamed to newPath, or deleted (null). */
    public static void update(int type, final String oldName, final String newPath, final Runnable done) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs().edit();
                for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                    String value = String.valueOf(e.getValue());
                    if ((value.endsWith("/" + oldName) || value.equals(oldName)) && !new File(value).exists()) {
                        if (newPath == null) {
                            editor.remove(e.getKey());
                        } else {
                            editor.putString(e.getKey(), newPath);
                        }
                    }
                }
                editor.apply();
                PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
                if (done != null) {
                    MAIN.post(done);
                }
            }
        });
    }

    /** Keeps the path of a downloaded subtitle under its request key (the video path). */
    public static void saveResult(String key, String path) {
        if (key != null && path != null) {
            prefs().edit().putString("subtitle:" + key, path).apply();
        }
    }

    public static void saveSubtitlePath(String videoPath, String path) {
        saveResult(videoPath, path);
    }

    /** The downloaded subtitle of a video, or null. */
    public static String getSubtitlePath(String videoPath) {
        return prefs().getString("subtitle:" + videoPath, null);
    }
}
