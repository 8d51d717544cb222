/*
 * Shows a sort menu whose choice is stored as the album sort key and reverse flag in
 * SettingsManager. Some keys are stored as expression text, such as count(musictbl._id) and
 * max(date). The menu marks the current choice from those settings, writes a new choice when an
 * item is tapped, and posts a RestoreEvent after each write through applySort. The constructor is
 * package-private, so only code in this package, such as MainMorePopup, can create it.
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
 * 排序菜单（标题、年份、艺术家、歌曲数、添加时间）。
 */
public class SongSortPopup extends ToolbarPopupBase {

    /**
     * 构造排序菜单。
     */
    SongSortPopup(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    /**
     * A null key keeps the stored album sort key and sets only the reverse flag. The event is
     * posted after both writes.
     */
    private static void applySort(String sortKey, boolean reverse) {
        if (sortKey != null) {
            SettingsManager.getInstance().setAlbumSortKey(sortKey);
        }
        SettingsManager.getInstance().setAlbumSortReverse(reverse);
        EventBus.getInstance().post(RestoreEvent.create(0, -1));
    }

    @Override
    protected List buildItems() {
        String sortKey = SettingsManager.getInstance().getAlbumSortKey();
        boolean reverse = SettingsManager.getInstance().isAlbumSortReverse();
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofTitle(R.string.sort_by));
        // Title splits on the reverse flag, while year, artist, track count and add time are
        // checked on the key alone. For example, key "year" with reverse true checks only
        // sort_year.
        arrayList.add(MenuItem2.ofChecked(R.string.sort_title, "title".equals(sortKey) && !reverse));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_title_reverse, "title".equals(sortKey) && reverse));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_year, "year".equals(sortKey)));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_artist, "artist".equals(sortKey)));
        // The key is stored and compared as this exact expression text, so the text here must
        // match what onItemClick stores.
        arrayList.add(MenuItem2.ofChecked(R.string.sort_track_number, "count(musictbl._id)".equals(sortKey)));
        arrayList.add(MenuItem2.ofChecked(R.string.sort_add_time, "max(date)".equals(sortKey)));
        arrayList.add(MenuItem2.of(R.string.sort_reverse_all));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        // Add time and artist are tested before the switch, and reverse-all is tested inside the
        // else. Each specific choice stores reverse as false, except title reverse, which stores
        // true. Reverse-all flips the stored flag, for example from false to true. An unmatched
        // title, such as the header, does nothing.
        int titleRes = item.getTitleRes();
        if (titleRes == R.string.sort_add_time) {
            applySort("max(date)", false);
        } else if (titleRes != R.string.sort_artist) {
            if (titleRes == R.string.sort_reverse_all) {
                applySort(null, !SettingsManager.getInstance().isAlbumSortReverse());
                return;
            }
            switch (titleRes) {
                case R.string.sort_title:
                    applySort("title", false);
                    return;
                case R.string.sort_title_reverse:
                    applySort("title", true);
                    return;
                case R.string.sort_track_number:
                    applySort("count(musictbl._id)", false);
                    return;
                case R.string.sort_year:
                    applySort("year", false);
                    return;
                default:
                    return;
            }
        } else {
            applySort("artist", false);
        }
    }
}
