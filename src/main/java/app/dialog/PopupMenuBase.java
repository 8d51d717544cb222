/*
 * Gives popup menus shared placement and styling. They fit inside the status and navigation bars
 * unless the activity uses an immersive navigation bar, open flush with the window's left edge
 * just below the anchor, and show a pressed highlight only on enabled items.
 */
package app.dialog;

import android.graphics.Color;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.popup.MenuItem2;
import app.popup.PopupMenu;
import themecore.Theme;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.ViewUtils;

public abstract class PopupMenuBase extends PopupMenu {
    public PopupMenuBase(BaseActivity activity, boolean showIcon) {
        super(activity, showIcon);
    }

    @Override
    protected boolean fitStatusBar() {
        return !((BaseActivity) activity).isImmersiveNavigationBar();
    }

    @Override
    protected boolean fitNavigationBar() {
        return !((BaseActivity) activity).isImmersiveNavigationBar();
    }

    @Override
    protected int[] calculateLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        location[0] = 0;
        if(!ScreenUtils.isLandscape(activity)) {
            // Portrait overlaps the anchor's bottom by 8 px and landscape by 5 dp: an anchor at
            // y=100 with height 56 puts the menu at y=148 in portrait.
            location[1] += anchor.getHeight() - 8;
        }else {
            location[1] += anchor.getHeight() - DensityUtils.dp2px(activity, 5f);
        }
        return location;
    }

    @Override
    protected void applyItemBackground(View view, MenuItem2 item, Theme theme) {
        int selectBackground = theme.getItemSelectedColor();
        // Disabled items get a selector that is transparent in both states, so pressing them shows
        // no highlight.
        ViewUtils.setBackground(view,
                !item.isDisabled() ? DrawableUtils.createSelector(Color.TRANSPARENT,
                        selectBackground) :
                        DrawableUtils.createSelector(Color.TRANSPARENT, Color.TRANSPARENT));
    }
}
