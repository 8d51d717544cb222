/*
 * A checkable popup for choosing how videos are laid out. The style is stored in VideoPrefs as 1
 * for list, 0 for grid and 2 for full title, and the current style's row is shown checked. Picking
 * a different style saves it and posts LayoutModeEvent with 1 and the new style. Picking the
 * current one only closes the popup.
 */
package app.dialog;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.holder.LayoutModeEvent;
import app.videoplayer.prefs.VideoPrefs;
import app.popup.MenuItem2;
import online.video.hd.videoplayer.R;
import bus.EventBus;

public class ViewAsMenu extends PopupMenuBase {

    ViewAsMenu(BaseActivity activity) {
        super(activity, false);
        initPopup();
    }

    @Override
    protected List<MenuItem2> buildItems() {
        // Rows are listed as list, grid, full title, which is not the numeric order of the stored
        // values.
        int viewMode = app.videoplayer.prefs.VideoPrefs.getInstance().getVideoDisplayStyle();
        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createTitle(R.string.view_as));
        list.add(MenuItem2.createCheckable(R.string.view_as_list, viewMode == 1));
        list.add(MenuItem2.createCheckable(R.string.view_as_grid, viewMode == 0));
        list.add(MenuItem2.createCheckable(R.string.view_as_full_title, viewMode == 2));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        popupWindow.dismiss();
        // The stored style is read again at click time, so repeating the current choice posts no
        // event.
        int viewMode = app.videoplayer.prefs.VideoPrefs.getInstance().getVideoDisplayStyle();
        switch (item.getTitleRes()) {
            case R.string.view_as_grid:
                if (viewMode != 0) {
                    VideoPrefs.getInstance().setDisplayStyle(0);
                    EventBus.getDefault().post(new LayoutModeEvent(1, 0));
                }
                break;
            case R.string.view_as_list:
                if (viewMode != 1) {
                    VideoPrefs.getInstance().setDisplayStyle(1);
                    EventBus.getDefault().post(new LayoutModeEvent(1, 1));
                }
                break;
            case R.string.view_as_full_title:
                if (viewMode != 2) {
                    VideoPrefs.getInstance().setDisplayStyle(2);
                    EventBus.getDefault().post(new LayoutModeEvent(1, 2));
                }
                break;
        }
    }

}
