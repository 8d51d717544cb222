package util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between screens and dialogs (for objects too large for, or not
 * fit for, a Bundle), by key.
 */
public class BundleCache {
    private static final Map<String, Object> cache = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    /** The stored object, or null; with remove the entry is taken out. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? cache.remove(key) : cache.get(key);
    }

    public static Object take(String key, boolean remove) {
        return get(key, remove);
    }
}
