package app.videoplayer.prefs;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * "Locate" of a video: the folder set, the item and its place in the list that the folder screen
 * scrolls to and marks, until the user scrolls or plays something.
 */
public class PlayQueueManager {

    /** The marked row changed. */
    public interface Listener {
        void onSelectionChanged(int position, boolean selected);
    }

    private static final PlayQueueManager instance = new PlayQueueManager();
    private final List<Listener> listeners = new ArrayList<>();
    private MediaSet set;
    private MediaItem item;
    private int position = -1;

    public static PlayQueueManager getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setSet(MediaSet set) {
        this.set = set;
    }

    public void setItem(MediaItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
        for (Listener l : new ArrayList<>(listeners)) l.onSelectionChanged(position, true);
    }

    public boolean isLocating() {
        return item != null;
    }

    public boolean isActive() {
        return isLocating();
    }

    public int getLocatePosition() {
        return position;
    }

    public boolean isLocateItem(MediaItem other) {
        return item != null && item.equals(other);
    }

    /** Ends the locate; the marked row is told. */
    public void cancelLocating() {
        int old = position;
        set = null;
        item = null;
        position = -1;
        if (old >= 0) {
            for (Listener l : new ArrayList<>(listeners)) l.onSelectionChanged(old, false);
        }
    }

    public void clear() {
        cancelLocating();
    }

    /** The list screens are gone: the locate ends and the listeners are dropped. */
    public void release() {
        cancelLocating();
        listeners.clear();
    }
}
