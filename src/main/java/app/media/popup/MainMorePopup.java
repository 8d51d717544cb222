/*
 * Builds the main screen's overflow menu from the category given at construction and routes each
 * tapped item to an activity, a player call or a nested popup. The category decides which optional
 * items exist. Categories -5, -4 and -8 get both view-as and sort-by, -6 gets only sort-by, and
 * every other value gets neither. Sort-by opens a different popup for each of the four categories,
 * and every nested popup is shown at the same anchorView as this menu.
 */
package app.media.popup;

import app.playback.MediaSetUtil;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import app.video.dialog.VideoFolderSortDialog;
import app.popup.PopupMenu;
import app.popup.MenuItem2;

import app.dialog.PopupMenuBase;

import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * "更多"菜单：随机播放、查看方式、排序等。
 */
public class MainMorePopup extends PopupMenuBase {

    /**
     * Assigned only in the constructor and read by both buildItems and onItemClick, so the sort
     * popup that opens matches the items that were shown.
     */
    private int category;

    /** 构造更多菜单 */
    public MainMorePopup(BaseActivity baseActivity, int category) {
        super(baseActivity, false);
        this.category = category;
        // The category is stored before initItems is called, so it is already set when the items
        // are built.
        initItems();
    }

    @Override
    protected List buildItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.of(R.string.shuffle_all));
        // For category -6, this test fails and the next one passes, so the menu reads shuffle all,
        // sort by, drive mode, equalizer, settings.
        if (category == -5 || category == -4 || category == -8) {
            arrayList.add(MenuItem2.ofSubmenu(R.string.view_as));
        }
        if (category == -5 || category == -4 || category == -8 || category == -6) {
            arrayList.add(MenuItem2.ofSubmenu(R.string.sort_by));
        }
        arrayList.add(MenuItem2.of(R.string.drive_mode));
        arrayList.add(MenuItem2.of(R.string.equalizer));
        arrayList.add(MenuItem2.of(R.string.video_left_menu_setting));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The menu closes first, and any nested popup then opens at the same anchorView.
        dismissPopup();
        PopupMenu songSortPopup;
        switch (item.getTitleRes()) {
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                break;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.string.remove_ads:
            case R.string.vip_title:
                RemoveAdsActivity.open((BaseActivity) activity);
                break;
            case R.string.shuffle_all:
                // Shuffles the set that MediaSetUtil.newSongsSet builds with argument 0, whatever
                // the category is.
                PlayerManager.getInstance().shuffleAll(MediaSetUtil.newSongsSet(activity, 0), null);
                break;
            case R.string.sort_by:
                // Each category tested here is one that buildItems allows to show sort-by; the
                // final else does nothing for any other value.
                if (category == -5) {
                    songSortPopup = new SongSortPopup((BaseActivity) activity);
                    songSortPopup.showAt(anchorView);
                    break;
                } else if (category == -4) {
                    songSortPopup = new ArtistSortPopup((BaseActivity) activity);
                    songSortPopup.showAt(anchorView);
                    break;
                } else if (category == -8) {
                    songSortPopup = new GenreSortPopup((BaseActivity) activity);
                    songSortPopup.showAt(anchorView);
                    break;
                } else if (category == -6) {
                    songSortPopup = new VideoFolderSortDialog((BaseActivity) activity);
                    songSortPopup.showAt(anchorView);
                    break;
                } else {
                    break;
                }
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.string.video_left_menu_theme:
                SkinActivity.start((BaseActivity) activity, false);
                break;
            case R.string.view_as:
                // ViewAsPopup receives the same category value this menu was built with.
                songSortPopup = new ViewAsPopup((BaseActivity) activity, category);
                songSortPopup.showAt(anchorView);
                break;
        }
    }
}
