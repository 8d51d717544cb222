package file;

import java.util.ArrayList;
import java.util.List;

import duplicate.DuplicateGroup;

/**
 * Tells the listeners when the picks of a group of duplicate files change in the list.
 */
public class FileItemHelper {

    /** Told the group whose picks changed. */
    public interface ItemChangeListener {
        void onItemChanged(DuplicateGroup group);
    }

    private final List<ItemChangeListener> listeners = new ArrayList<>();

    public void addItemChangeListener(ItemChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void notifyItemChanged(DuplicateGroup group) {
        for (ItemChangeListener listener : new ArrayList<>(listeners)) {
            listener.onItemChanged(group);
        }
    }
}
