/*
 * Shows a toolbar popup for choosing how artists are ordered: it reads the stored artist sort key
 * and reverse flag from SettingsManager to mark the current choice, and it writes the new choice
 * back when an item is tapped. Every write goes through applyArtistSort, which stores the settings
 * and then posts a RestoreEvent on the EventBus.
 */
package app.media.popup;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.ToolbarPopupBase;

import app.videoplayer.prefs.SettingsManager;

import bus.EventBus;

import event.RestoreEvent;

import app.popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * 艺术家排序"更多"菜单。
 */
public class ArtistSortPopup extends ToolbarPopupBase {

    /**
     * 构造艺术家排序菜单。
     */
    public ArtistSortPopup(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    /**
     * A null key leaves the stored sort key unchanged and rewrites only the reverse flag, which is
     * how reverse-all flips the order without picking a new key. Both settings are written before
     * the event is posted.
     */
    private static void applyArtistSort(String sortKey, boolean reverse) {
        if (sortKey != null) {
            SettingsManager.getInstance().setArtistSortKey(sortKey);
        }
        SettingsManager.getInstance().setArtistSortReverse(reverse);
        EventBus.getInstance().post(RestoreEvent.create(0, -1));
    }

    @Override
    protected List buildItems() {
        String sortKey = SettingsManager.getInstance().getArtistSortKey();
        boolean reverse = SettingsManager.getInstance().isArtistSortReverse();
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofTitle(R.string.sort_by));
        // The two title items split on the reverse flag. With key "artist" and reverse false, only
        // sort_title is checked; with reverse true, only sort_title_reverse is checked. The count
        // items below are checked on the key alone, so the reverse flag never changes their mark.
        arrayList.add(MenuItem2.ofChecked(R.string.sort_title, "artist".equals(sortKey) && !reverse));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_title_reverse, "artist".equals(sortKey) && reverse));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_track_number, "music_count".equals(sortKey)));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_album_number, "album_count".equals(sortKey)));
        // Reverse-all is a plain action item with no checked state.
        arrayList.add(MenuItem2.of(R.string.sort_reverse_all));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        // Picking a specific key always stores reverse as false, except title reverse, which
        // stores true. For example, with reverse true, tapping track number stores "music_count"
        // and reverse false. Reverse-all instead negates the stored flag. Any other title, such as
        // the header, does nothing.
        int titleRes = item.getTitleRes();
        if (titleRes == R.string.sort_album_number) {
            applyArtistSort("album_count", false);
        } else if (titleRes == R.string.sort_reverse_all) {
            applyArtistSort(null, !SettingsManager.getInstance().isArtistSortReverse());
        } else {
            switch (titleRes) {
                case R.string.sort_title:
                    applyArtistSort("artist", false);
                    return;
                case R.string.sort_title_reverse:
                    applyArtistSort("artist", true);
                    return;
                case R.string.sort_track_number:
                    applyArtistSort("music_count", false);
                    return;
                default:
                    return;
            }
        }
    }
}
