/*
 * Shows and changes the playlist order through ListSorter's set comparator, which holds a single
 * key with no separate direction. buildItems checks the row whose key matches the comparator's.
 * onItemClick sets the new key, then posts a RestoreEvent with type 0 and id -16 so the lists
 * reload.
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
 * Sort order of the playlists: the user's own order, by name, by date or by number of songs. The
 * favourites stay first; the playlists load anew.
 */
public class PlaylistSortPopup extends ToolbarPopupBase {
    /**
     * The two arrays are matched by index. Option i stores KEYS[i].
     */
    private static final int[] TITLES = {R.string.sort_default, R.string.sort_title, R.string.sort_date, R.string.sort_track_number};
    private static final String[] KEYS = {"default", "name", "date", "amount"};

    public PlaylistSortPopup(BaseActivity activity) {
        super(activity, false);
    }

    @Override
    protected List buildItems() {
        // A stored key that matches none of KEYS leaves every row unchecked.
        String key = ListSorter.getSetComparator().getSortKey();
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        for (int i = 0; i < TITLES.length; i++) {
            items.add(MenuItem2.ofChecked(TITLES[i], KEYS[i].equals(key)));
        }
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        for (int i = 0; i < TITLES.length; i++) {
            // Only a matching title changes the comparator. Otherwise the old key stays, yet the
            // event below is still posted.
            if (TITLES[i] == item.getTitleRes()) {
                ListSorter.setSetComparator(KEYS[i]);
            }
        }
        EventBus.getInstance().post(RestoreEvent.create(0, -16));
    }
}
