package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtil {

    /** Decides per element; used by {@link #removeIf}: true removes it. */
    public interface Filter {
        boolean accept(Object o);
    }

    /** A match test on one element. */
    public interface Callback {
        boolean matches(Object o);
    }

    public static int size(Collection list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection list) {
        return size(list);
    }

    public static int sizeOf(Collection list) {
        return size(list);
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isOutOfRange(List list, int index) {
        return index < 0 || index >= size(list);
    }

    /** A new mutable list holding the one item. */
    public static <T> List<T> asList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> List<T> singletonList(T item) {
        return asList(item);
    }

    /** Appends count items of src from start on to dst, within the bounds of src. */
    public static void copyRange(List src, List dst, int start, int count) {
        for (int i = Math.max(0, start), end = Math.min(size(src), start + count); i < end; i++) {
            dst.add(src.get(i));
        }
    }

    public static void removeIf(List list, Filter filter) {
        if (list == null) return;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            if (filter.accept(it.next())) it.remove();
        }
    }
}
