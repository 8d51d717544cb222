package app.sort;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sorting.BaseComparator;
import util.AppContext;

/**
 * The order the user chose for the items of one list (by media type and set id): a key
 * ("title", "artist", "album", "duration", "date") and a direction. The playlists themselves are
 * ordered by one of the set comparators ("default", "name", "date", "amount").
 */
public class ListSorter {
    private final String key;
    private final boolean reverse;

    private ListSorter(String key, boolean reverse) {
        this.key = key;
        this.reverse = reverse;
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("list_sort", Context.MODE_PRIVATE);
    }

    /** The list's order, or null while none was chosen. */
    public static ListSorter get(int type, int setId) {
        String key = prefs().getString("items_" + type + "_" + setId, null);
        return key == null ? null : new ListSorter(key, prefs().getBoolean("reverse_" + type + "_" + setId, false));
    }

    public static void set(int type, int setId, String key, boolean reverse) {
        prefs().edit().putString("items_" + type + "_" + setId, key).putBoolean("reverse_" + type + "_" + setId, reverse).apply();
    }

    public String getKey() {
        return key;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void sort(List items) {
        Comparator<MediaItem> cmp;
        if ("artist".equals(key)) {
            cmp = (a, b) -> String.valueOf(a.getArtist()).compareToIgnoreCase(String.valueOf(b.getArtist()));
        } else if ("album".equals(key)) {
            cmp = (a, b) -> String.valueOf(a.getAlbum()).compareToIgnoreCase(String.valueOf(b.getAlbum()));
        } else if ("duration".equals(key)) {
            cmp = (a, b) -> a.getDuration() - b.getDuration();
        } else if ("date".equals(key)) {
            cmp = (a, b) -> Long.compare(b.getDateAdded(), a.getDateAdded());
        } else {
            cmp = (a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
        }
        Collections.sort((List<MediaItem>) items, reverse ? Collections.reverseOrder(cmp) : cmp);
    }

    /** Orders sets of a kind (genres) by name ("title") or song count ("count"). */
    public void sortSetList(List sets) {
        Comparator<com.prisario.mediaplayer.entity.MediaSet> cmp = "count".equals(key)
                ? (a, b) -> b.getCount() - a.getCount()
                : (a, b) -> String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        Collections.sort(sets, reverse ? Collections.reverseOrder(cmp) : cmp);
    }

    /** The comparator of the playlists' order ("default": the user's own order). */
    public static BaseComparator getSetComparator() {
        String key = prefs().getString("playlists", "default");
        return "name".equals(key) ? new NameComparator() : "date".equals(key) ? new DateComparator()
                : "amount".equals(key) ? new AmountComparator() : new MediaSetComparator();
    }

    public static void setSetComparator(String key) {
        prefs().edit().putString("playlists", key).apply();
    }

    /** Orders playlists as chosen; the favourites stay first. */
    public static void sortSets(List sets) {
        Collections.sort(sets, getSetComparator());
    }
}
