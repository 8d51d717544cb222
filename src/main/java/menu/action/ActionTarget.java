/*
 * Holds what a menu action works on: one item, a list of items, a set, and an ignored-items list.
 * The setters return the same object so a caller can chain them. Each MenuAction subclass reads
 * whichever fields it needs and picks its case by which ones are non-null.
 */
package menu.action;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

public class ActionTarget {
    private MediaItem item;
    /**
     * Raw List; the actions read it as List<MediaItem>, so it should only hold MediaItem elements.
     */
    private List items;
    private MediaSet set;
    private List ignoredItems;

    public MediaItem getItem() {
        return item;
    }

    public List getItems() {
        return items;
    }

    public MediaSet getSet() {
        return set;
    }

    public List getIgnoredItems() {
        return ignoredItems;
    }

    public ActionTarget setItem(MediaItem item) {
        this.item = item;
        return this;
    }

    public ActionTarget setItems(List items) {
        this.items = items;
        return this;
    }

    public ActionTarget setSet(MediaSet set) {
        this.set = set;
        return this;
    }
}
