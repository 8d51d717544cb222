/*
 * Process-wide singleton holding a queue of media items, a list of media sets, an enabled flag and
 * at most one listener. Only addItem and removeItem notify the listener, right after changing the
 * list; bulk adds, set changes and clears do not. reset returns everything to its initial state
 * and drops the listener.
 */
package app.video.panel;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayQueue {

    /**
     * Declared volatile so a thread that sees the reference also sees a fully built queue in the
     * double-checked lock below.
     */
    private static volatile PlayQueue instance;
    private PlayQueueListener listener;
    private List items = new ArrayList();
    private List sets = new ArrayList();
    private boolean flag = false;

    private PlayQueue() {
    }

    /**
     * The outer check skips locking once the queue exists. The inner check stops two threads that
     * both passed the outer check from each building a queue.
     */
    public static PlayQueue getInstance() {
        if (instance == null) {
            synchronized (PlayQueue.class) {
                if (instance == null) {
                    instance = new PlayQueue();
                }
            }
        }
        return instance;
    }

    public void addItem(MediaItem mediaItem) {
        items.add(mediaItem);
        if (listener != null) {
            listener.onItemAdded(mediaItem);
        }
    }

    public void addItems(List list) {
        items.addAll(list);
    }

    public void addSet(MediaSet mediaSet) {
        sets.add(mediaSet);
    }

    public void addSets(List list) {
        sets.addAll(list);
    }

    /**
     * Calculate total length of all media items in queue
     */
    public long getTotalDuration() {
        // Sums getLength over the items; for example, lengths 1000 and 2500 give 3500. An empty
        // queue gives 0.
        long totalDuration = 0;
        if (!ListUtil.isEmpty(items)) {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                totalDuration += ((MediaItem) iterator.next()).getLength();
            }
        }
        return totalDuration;
    }

    public void clearSets() {
        sets.clear();
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the internal list itself, so changes made through it skip the listener.
     */
    public List getItems() {
        return items;
    }

    public List getSets() {
        return sets;
    }

    public boolean isItemsEmpty() {
        return items.size() == 0;
    }

    public boolean isSetsEmpty() {
        return sets.isEmpty();
    }

    public boolean isEnabled() {
        return flag;
    }

    public void removeItem(MediaItem mediaItem) {
        items.remove(mediaItem);
        if (listener != null) {
            listener.onItemRemoved(mediaItem);
        }
    }

    public void removeSet(MediaSet mediaSet) {
        sets.remove(mediaSet);
    }

    /**
     * The listener is cleared too and must be set again after a reset.
     */
    public void reset() {
        flag = false;
        items.clear();
        sets.clear();
        listener = null;
    }

    public void setListener(PlayQueueListener playQueueListener) {
        listener = playQueueListener;
    }

    public void setEnabled(boolean enabled) {
        flag = enabled;
    }

    /**
     * Called on the same thread right after a single item is added to or removed from the list.
     */
    public interface PlayQueueListener {

        void onItemAdded(MediaItem mediaItem);

        void onItemRemoved(MediaItem mediaItem);
    }
}
