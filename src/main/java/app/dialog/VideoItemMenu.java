/*
 * Popup of actions for one or more video items in a media set: adding to a play list, sharing and
 * showing details. Item ids are the string resource ids of their labels, which onItemClick matches
 * on. Details open a single-item dialog for one video and a multi-item dialog otherwise.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import java.util.ArrayList;
import java.util.List;

import app.popup.MenuItem2;
import app.playback.ArrayUtils;
import online.video.hd.videoplayer.R;

public class VideoItemMenu extends PopupMenuBase {
    private List items;
    private MediaSet mediaSet;

    public VideoItemMenu(BaseActivity baseActivity, MediaSet mediaSet, List list) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        this.items = list;
        initMenu();
    }

    @Override
    protected List buildItems() {
        ArrayList menuItems = new ArrayList();
        // The add-to-list entry is left out for the media set whose id is -14.
        if (this.mediaSet.getId() != -14) {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }
        menuItems.add(MenuItem2.create(R.string.share));
        menuItems.add(MenuItem2.create(R.string.video_info));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // The popup closes before any action runs.
        popupWindow.dismiss();
        int id = menuItem.getId();
        if (id == R.string.add_to_list) {
            VideoPlayListActivity.startWithItems(this.activity, this.items);
        } else if (id == R.string.share) {
            // A null or empty selection shares nothing; one item goes through shareItem, several
            // through shareItems.
            if (this.items != null && !this.items.isEmpty()) {
                if (this.items.size() == 1) {
                    ArrayUtils.shareItem(this.activity, (MediaItem) this.items.get(0));
                } else {
                    ArrayUtils.shareItems(this.activity, this.items);
                }
            }
        } else if (id == R.string.video_info) {
            (this.items.size() == 1 ? VideoDetailsDialog.newInstance((MediaItem) this.items.get(0)) : VideosDetailsDialog.newInstance(new ArrayList<MediaItem>(this.items)))
                    .show(this.activity.getSupportFragmentManager(), (String) null);
        }
    }
}
