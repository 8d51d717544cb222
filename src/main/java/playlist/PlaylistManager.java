/*
 * Holds one process-wide, ordered list of media items behind a lazily created singleton; every
 * method acts directly on that list.
 */
package playlist;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {
    private static volatile PlaylistManager instance;
    private List<MediaItem> items = new ArrayList<>();

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the lock
     * ensures only one is created.
     */
    public static PlaylistManager getInstance() {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null)
                    instance = new PlaylistManager();
            }
        }
        return instance;
    }

    public void add(MediaItem item) {
        items.add(item);
    }

    public void addAll(List<MediaItem> mediaItems) {
        items.addAll(mediaItems);
    }

    /**
     * Returns the live list, not a copy, so changes through it affect the manager; no list
     * operation takes a lock.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    public void remove(MediaItem item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }
}
