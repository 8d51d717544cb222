/*
 * Shows a two-item popup of duplicate-filter choices with icons. A tap closes the popup and hands
 * the tapped item's title string id to the hosting activity's onCustomEvent, so the activity tells
 * the choices apart only by that id.
 */
package app.dialog;

import com.prisario.music.activity.base.BaseActivity;

import app.popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class DuplicateFilterMenu extends PopupMenuBase {
    public DuplicateFilterMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> buildItems() {
        List<MenuItem2> menuItemList = new ArrayList<>();
        menuItemList.add(MenuItem2.create(R.string.video_duplicate_filter_1));
        menuItemList.add(MenuItem2.create(R.string.video_duplicate_filter_2));
        return menuItemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        //noinspection ConstantConditions
        ((BaseActivity) activity).onCustomEvent(item.getTitleId());
    }
}
