package model;

import java.util.List;

/**
 * A group of web watch-history entries (WatchItem) shown together.
 */
public class WatchHistoryGroup {

    private final List items;

    public WatchHistoryGroup(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
