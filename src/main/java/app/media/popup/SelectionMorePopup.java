/*
 * Shows a two-item menu for the items selected on the edit screen. It offers remove-from-list or
 * delete depending on the set, plus share. Remove and delete are both handed to a CommonDialog
 * with an ActionTarget, and share chooses single or multi sharing by the number of items. The menu
 * also supplies its own animation style and places itself flush with the screen's left edge, above
 * the anchor.
 */
package app.media.popup;

import android.view.View;

import app.playback.ArrayUtils;

import app.dialog.CommonDialog;
import app.dialog.PopupMenuBase;

import app.popup.MenuItem2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import util.DensityUtils;

import menu.action.ActionTarget;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * 编辑界面底部"更多"菜单。
 */
public class SelectionMorePopup extends PopupMenuBase {

    private MediaSet mediaSet;
    /**
     * The selected items. Share reads at least the first element, so this list must hold at least
     * one item when share is tapped.
     */
    private ArrayList items;

    /** 构造编辑界面更多菜单 */
    public SelectionMorePopup(BaseActivity baseActivity, MediaSet mediaSet, ArrayList arrayList) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        this.items = arrayList;
        initItems();
    }

    @Override
    protected List buildItems() {
        ArrayList arrayList = new ArrayList();
        // Ids -11 and -2, and any positive id, get remove from list; any other id, such as -5,
        // gets delete instead.
        arrayList.add(MenuItem2.of((mediaSet.getId() == -11 || mediaSet.getId() == -2 || mediaSet.getId() > 0)
                ? R.string.remove_from_list : R.string.video_delete));
        arrayList.add(MenuItem2.of(R.string.share));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        switch (item.getTitleRes()) {
            case R.string.remove_from_list:
                // Remove passes both the items and the set with code 2, while delete below passes
                // only the items with code 1.
                CommonDialog.newInstanceWithData(2, new ActionTarget().setItems(items).setSet(mediaSet))
                        .show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.video_delete:
                CommonDialog.newInstanceWithData(1, new ActionTarget().setItems(items))
                        .show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.share:
                // More than one item goes to shareList; exactly one item is shared alone through
                // items.get(0).
                boolean multiple = items.size() > 1;
                if (multiple) {
                    ArrayUtils.shareList(activity, items);
                    break;
                } else {
                    ArrayUtils.share(activity, (MediaItem) items.get(0));
                    break;
                }
        }
    }

    @Override
    protected int getAnimStyle() {
        // Replaces the base animation style with EditMorePopupAnim.
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int[] calculateLocation(View view) {
        // 贴屏幕左边，显示在锚点上方两行菜单高度（加 10 像素）处
        int offset = DensityUtils.dp2px(activity, 48.0f) * 2;
        // Worked example: at density 2.0, 48dp is 96px, so the offset is 192. An anchor at screen
        // y 1500 then gives y 1500 − 202 = 1298, with x forced to 0.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] = 0;
        location[1] = location[1] - (offset + 10);
        return location;
    }
}
