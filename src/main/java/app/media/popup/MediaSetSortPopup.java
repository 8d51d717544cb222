/*
 * Shows and changes the song order of one media set, stored in ListSorter under the set's media
 * type and id. buildItems checks the stored key and the reverse flag. onItemClick changes either
 * the key or the direction, keeping the other. It then stores both and posts a RestoreEvent for
 * the same type and id.
 */
package app.media.popup;

import com.prisario.mediaplayer.entity.MediaSet;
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
 * Sort order of the songs of one list (a playlist, an album, the private folder ...): by title,
 * artist, album, duration or date added, and the direction. The order is kept for that list
 * (ListSorter) and the lists load anew.
 */
public class MediaSetSortPopup extends ToolbarPopupBase {
    /**
     * TITLES and KEYS are matched by index, so a new option needs an entry at the same position in
     * both.
     */
    private static final int[] TITLES = {R.string.sort_title, R.string.sort_artist, R.string.sort_album, R.string.sort_duration, R.string.sort_add_time};
    private static final String[] KEYS = {"title", "artist", "album", "duration", "date"};
    private final MediaSet mediaSet;

    /**
     * Without the flag, the popup is built with showIcon false.
     */
    public MediaSetSortPopup(BaseActivity activity, MediaSet mediaSet) {
        this(activity, mediaSet, false);
    }

    public MediaSetSortPopup(BaseActivity activity, MediaSet mediaSet, boolean showIcon) {
        super(activity, showIcon);
        this.mediaSet = mediaSet;
    }

    @Override
    protected List buildItems() {
        ListSorter sorter = ListSorter.get(mediaSet.getMediaType(), mediaSet.getId());
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        for (int i = 0; i < TITLES.length; i++) {
            // With nothing stored, no key row is checked, though a click treats that state as
            // title ascending.
            items.add(MenuItem2.ofChecked(TITLES[i], sorter != null && KEYS[i].equals(sorter.getKey())));
        }
        items.add(MenuItem2.ofChecked(R.string.sort_reverse_all, sorter != null && sorter.isReverse()));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        ListSorter sorter = ListSorter.get(mediaSet.getMediaType(), mediaSet.getId());
        // The current key and direction start from the stored values, or from title ascending when
        // none exist.
        String key = sorter != null ? sorter.getKey() : "title";
        boolean reverse = sorter != null && sorter.isReverse();
        if (item.getTitleRes() == R.string.sort_reverse_all) {
            // Reverse keeps the key. Choosing a key keeps the direction: stored ("artist", true),
            // then tapping duration, gives ("duration", true).
            reverse = !reverse;
        } else {
            // A title found in neither array leaves the key unchanged, but it is still stored and
            // the event still posted.
            for (int i = 0; i < TITLES.length; i++) {
                if (TITLES[i] == item.getTitleRes()) {
                    key = KEYS[i];
                }
            }
        }
        ListSorter.set(mediaSet.getMediaType(), mediaSet.getId(), key, reverse);
        EventBus.getInstance().post(RestoreEvent.create(mediaSet.getMediaType(), mediaSet.getId()));
    }
}
