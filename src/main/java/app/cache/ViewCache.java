package app.cache;

import android.util.SparseArray;
import android.view.View;

/** Views kept for reuse by layout id; cleared when the screen that used them goes. */
public class ViewCache {
    private static final SparseArray<View> views = new SparseArray<>();

    public static void clear() {
        views.clear();
    }
}
