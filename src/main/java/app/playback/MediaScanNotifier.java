package app.playback;

import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import duplicate.DuplicateGroup;

/**
 * Finds copies among media files and tells the listeners on the main thread. Files count as
 * copies when they have the same size and the same duration.
 */
public class MediaScanNotifier {

    /** Gets the groups of copies (a list of {@link DuplicateGroup}). */
    public interface DuplicateListener {
        void onDuplicatesLoaded(List groups);
    }

    private static MediaScanNotifier instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DuplicateListener> listeners = new ArrayList<>();

    public static synchronized MediaScanNotifier getInstance() {
        if (instance == null) instance = new MediaScanNotifier();
        return instance;
    }

    public void addDuplicateListener(DuplicateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDuplicateListener(DuplicateListener listener) {
        listeners.remove(listener);
    }

    /** Groups the items (on the calling thread) and hands the groups of two or more on. */
    public void notifyDuplicates(List<MediaItem> items) {
        Map<String, DuplicateGroup> map = new LinkedHashMap<>();
        for (MediaItem item : items) {
            if (item.getSize() <= 0) continue;
            String key = item.getSize() + ":" + item.getDuration();
            DuplicateGroup group = map.get(key);
            if (group == null) map.put(key, group = new DuplicateGroup());
            group.getItems().add(item);
        }
        final List<DuplicateGroup> groups = new ArrayList<>();
        for (DuplicateGroup group : map.values()) {
            if (group.getItems().size() > 1) groups.add(group);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DuplicateListener l : new ArrayList<>(listeners)) l.onDuplicatesLoaded(groups);
            }
        });
    }

    /** Drops the listeners and pending results. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
