package app.popup;

import android.view.View;

import com.prisario.base.activity.BActivity;

/**
 * A PopupMenu opened from a toolbar button: right-aligned with the button, just below it.
 * anchor is the menu's own content, laid out at the menu's width when built.
 */
public class ToolbarPopup extends PopupMenu {
    protected View anchor;

    public ToolbarPopup(BActivity activity, boolean showIcon) {
        super(activity, showIcon);
    }

    @Override
    protected void init() {
        super.init();
        anchor = popupWindow.getContentView();
        int width = popupWindow.getWidth();
        anchor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        anchor.layout(0, 0, width, anchor.getMeasuredHeight());
    }

    @Override
    protected int[] calculateLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        location[0] += view.getWidth() - popupWindow.getWidth();
        location[1] += view.getHeight();
        return location;
    }
}
