/*
 * Shows and changes the sort order of the genre list, stored in ListSorter under type 0 and id -8.
 * buildItems checks the rows that match the stored key and direction. onItemClick writes a new key
 * or direction, then posts a RestoreEvent so the lists reload.
 */
package app.media.popup;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ToolbarPopupBase;
import app.popup.MenuItem2;
import app.sort.ListSorter;
import bus.EventBus;
import event.RestoreEvent;
import online.video.hd.videoplayer.R;

/**
 * Sort order of the genres: by name either way or by number of songs, and reverse. The genre
 * list loads anew.
 */
public class GenreSortPopup extends ToolbarPopupBase {

    public GenreSortPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List buildItems() {
        // With nothing stored, the menu treats the order as title ascending.
        ListSorter sorter = ListSorter.get(0, -8);
        String key = sorter != null ? sorter.getKey() : "title";
        boolean reverse = sorter != null && sorter.isReverse();
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        items.add(MenuItem2.ofChecked(R.string.sort_title, "title".equals(key) && !reverse));
        items.add(MenuItem2.ofChecked(R.string.sort_title_reverse, "title".equals(key) && reverse));
        // The count row is checked for either direction, unlike the two title rows.
        items.add(MenuItem2.ofChecked(R.string.sort_track_number, "count".equals(key)));
        items.add(MenuItem2.of(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        ListSorter sorter = ListSorter.get(0, -8);
        int title = item.getTitleRes();
        if (title == R.string.sort_reverse_all) {
            // The reverse row keeps the key and flips the direction. With nothing stored, this
            // becomes title reversed (true).
            ListSorter.set(0, -8, sorter != null ? sorter.getKey() : "title", sorter == null || !sorter.isReverse());
        } else {
            // Any other row sets the key to "count" only for the track-number row and to "title"
            // otherwise. Only the title-reverse row sets reverse to true.
            ListSorter.set(0, -8, title == R.string.sort_track_number ? "count" : "title", title == R.string.sort_title_reverse);
        }
        // The event carries type 0 and id -1, not the -8 used for storage.
        EventBus.getInstance().post(RestoreEvent.create(0, -1));
    }
}
