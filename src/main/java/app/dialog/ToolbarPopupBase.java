/*
 * Applies the same bar fitting and item highlighting as the popup menus, but places the toolbar
 * popup right under the tapped view, shifted by the width of the popup's own anchor field.
 */
package app.dialog;

import android.graphics.Color;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.popup.MenuItem2;
import app.popup.ToolbarPopup;
import themecore.Theme;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public abstract class ToolbarPopupBase extends ToolbarPopup {
    public ToolbarPopupBase(BaseActivity activity, boolean showIcon) {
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
        // An example: a tapped view at x=900 that is 48 px wide, with this.anchor 200 px wide and
        // 12 dp equal to 36 px, gives 900 + 48 - 200 + 36 = 784.
        location[0] += anchor.getWidth() - this.anchor.getWidth() + DensityUtils.dp2px(activity, 12f);
        // The top edge sits at the tapped view's bottom.
        location[1] += anchor.getHeight();
        return location;
    }

    @Override
    protected void applyItemBackground(View view, MenuItem2 item, Theme theme) {
        int selectBackground = theme.getItemSelectedColor();
        ViewUtils.setBackground(view,
                !item.isDisabled() ? DrawableUtils.createSelector(Color.TRANSPARENT, selectBackground) :
                        DrawableUtils.createSelector(Color.TRANSPARENT, Color.TRANSPARENT));
    }
}
