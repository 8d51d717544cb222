/*
 * Picks list or grid layout for one music tab, given by category. buildItems checks the stored
 * mode. onItemClick saves a new mode and announces it with a LayoutModeEvent whose page type is
 * the category.
 */
package app.media.popup;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ToolbarPopupBase;
import app.holder.LayoutModeEvent;
import app.popup.MenuItem2;
import app.videoplayer.prefs.SettingsManager;
import bus.EventBus;
import online.video.hd.videoplayer.R;

/**
 * List or grid for a music tab (albums -5, artists -4, genres -8): saved per tab, then posted as
 * a LayoutModeEvent for that tab.
 */
public class ViewAsPopup extends ToolbarPopupBase {
    private final int category;

    public ViewAsPopup(BaseActivity activity, int category) {
        super(activity, true);
        this.category = category;
    }

    @Override
    protected List buildItems() {
        // Mode 0 checks list and 1 checks grid. Any other stored value leaves both unchecked.
        int mode = SettingsManager.getInstance().getLayoutMode(category);
        List items = new ArrayList();
        items.add(MenuItem2.ofTitle(R.string.view_as));
        items.add(MenuItem2.ofChecked(R.string.view_as_list, mode == 0));
        items.add(MenuItem2.ofChecked(R.string.view_as_grid, mode == 1));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismissPopup();
        // Only the grid row maps to 1. Every other row, including list, maps to 0.
        int mode = item.getTitleRes() == R.string.view_as_grid ? 1 : 0;
        // When the mode is unchanged, nothing is saved or posted, so listeners hear only real
        // changes.
        if (mode != SettingsManager.getInstance().getLayoutMode(category)) {
            SettingsManager.getInstance().setLayoutMode(category, mode);
            EventBus.getInstance().post(new LayoutModeEvent(category, mode));
        }
    }
}
