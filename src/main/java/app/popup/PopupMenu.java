/*
 * Shows a list of MenuItem2 rows in a focusable PopupWindow whose size is computed from the rows
 * rather than measured from the views. The items field is the one source for the adapter, the size
 * math and the click callbacks. When it is replaced, the adapter must be notified and the window
 * resized, as refreshItems does. Taps arrive through the AdapterView listeners, which map the
 * position back to items and call the protected overloads. All pixel sizes go through dp, so the
 * activity's resources must be reachable whenever init or getView runs.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import skin.ThemeManager;
import themecore.Theme;
import util.DrawableUtils;

/**
 * A themed list menu in a PopupWindow. A subclass gives the rows in buildItems and handles a tap
 * in onItemClick; init builds the window once its own fields are set (the constructor does not
 * call buildItems), show(anchor) builds it if need be and places it with showPopup. Each row is
 * an icon, a title (and a subtitle) and a check mark or sub-menu arrow, coloured by the current
 * theme through bindIcon, bindTitle and applyItemBackground.
 */
public class PopupMenu implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The context for every view built here and the source of the density for dp and of the text
     * metrics; it must be set before init.
     */
    protected BActivity activity;
    /**
     * Read in two places: bindIcon hides icon views when it is false, and getPopupWidth reserves
     * 96dp instead of 64dp when it is true.
     */
    protected final boolean showIcon;
    /**
     * Null until init runs; show, refreshItems, isShowing and dismiss each test for null, so the
     * window can be built lazily.
     */
    protected PopupWindow popupWindow;
    protected ListView listView;
    protected View anchorView;
    /**
     * Raw list; every reader casts each element to MenuItem2, so any other object put here fails
     * with a ClassCastException when measured, drawn or clicked.
     */
    protected List items = new ArrayList();
    /**
     * Final, so the same adapter stays attached across refreshItems; the list sees new rows only
     * through notifyDataSetChanged.
     */
    private final ItemAdapter adapter = new ItemAdapter();

    public PopupMenu(BActivity activity, boolean showIcon) {
        this.activity = activity;
        this.showIcon = showIcon;
    }

    /** Builds the items, the list and the window. */
    protected void init() {
        // Runs first because the width and height handed to the PopupWindow below are derived from
        // these items.
        items = buildItems();
        listView = new ListView(activity);
        listView.setDivider(null);
        // With no divider and a transparent selector, the only pressed look comes from each row's
        // own background set in applyItemBackground.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);
        int pad = dp(8);
        // The 8dp top and bottom padding is what calculateHeight's extra dp(16) accounts for; with
        // clipToPadding off, rows scroll through the padding instead of being cut at it.
        listView.setPadding(0, pad, 0, pad);
        listView.setClipToPadding(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Runs before the window exists, so the hook can touch the list but not popupWindow.
        onContentViewCreated(listView);
        // The last argument makes the window focusable. Example with three rows at density 2:
        // height = 3 * 96 + 32 = 320 px.
        popupWindow = new PopupWindow(listView, getPopupWidth(items), calculateHeight(items), true);
        popupWindow.setBackgroundDrawable(getPopupBackground());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(dp(8));
        popupWindow.setClippingEnabled(fitNavigationBar());
        popupWindow.setLayoutInScreenEnabled(!fitStatusBar());
        // 0 means no custom style, so the platform's default animation stays.
        if (getAnimStyle() != 0) {
            popupWindow.setAnimationStyle(getAnimStyle());
        }
    }

    protected void initMenu() {
        init();
    }

    protected void initPopup() {
        init();
    }

    protected void initItems() {
        init();
    }

    protected void initialize() {
        init();
    }

    /** Builds the items again and refreshes an open menu. */
    protected void refreshItems() {
        // Nothing built yet: init calls buildItems itself, so it must not be called a second time
        // here.
        if (popupWindow == null) {
            init();
            return;
        }
        items = buildItems();
        adapter.notifyDataSetChanged();
        // The window was created with a fixed size from the old item count; without this update a
        // longer list would scroll inside the old height.
        popupWindow.update(getPopupWidth(items), calculateHeight(items));
    }

    /**
     * The default empty list gives a window of just the 16dp padding at the minimum 152dp width.
     */
    protected List buildItems() {
        return new ArrayList();
    }

    protected void onItemClick(MenuItem2 item) {
    }

    protected boolean onItemLongClick(MenuItem2 item) {
        return false;
    }

    /** A hook for the list right after it is made. */
    protected void onContentViewCreated(View rootView) {
    }

    public void show(View anchor) {
        anchorView = anchor;
        if (popupWindow == null) {
            init();
        }
        // A second show while the menu is open does nothing more, though anchorView has already
        // been switched to the new anchor.
        if (!popupWindow.isShowing()) {
            showPopup(anchor);
        }
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    protected void showPopup(View anchor) {
        int[] location = calculateLocation(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    /** Window position of the menu's top-left corner: under the anchor's left edge. */
    protected int[] calculateLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: an anchor at window position (40, 100) that is 56 px tall places the menu at
        // (40, 156).
        location[1] += anchor.getHeight();
        return location;
    }

    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void dismissPopup() {
        dismiss();
    }

    protected boolean fitStatusBar() {
        return true;
    }

    protected boolean fitNavigationBar() {
        return true;
    }

    protected int getAnimStyle() {
        return 0;
    }

    protected Drawable getPopupBackground() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupBackground();
    }

    /** The widest title plus room for icon and mark, at least 152dp. */
    protected int getPopupWidth(List list) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 15sp matches the size getView gives the title, so the measured width matches the drawn
        // text; subtitles and marks are not measured.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, activity.getResources().getDisplayMetrics()));
        float widest = 0;
        for (Object o : list) {
            widest = Math.max(widest, paint.measureText(((MenuItem2) o).getTitle(activity)));
        }
        // Example at density 2 with icons and a widest title of 200 px: 200 + 192 = 392 px, above
        // the 304 px minimum.
        return Math.max(dp(152), (int) widest + dp(showIcon ? 96 : 64));
    }

    protected int calculateHeight(List list) {
        // Exact because getView fixes every row to getItemHeight; the added dp(16) is the list's
        // top and bottom padding.
        return list.size() * getItemHeight(activity) + dp(16);
    }

    protected int getItemHeight(Context context) {
        return dp(48);
    }

    protected void applyItemBackground(View view, MenuItem2 item, Theme theme) {
        // Disabled rows get no background and so show no press highlight; the others get a
        // selector built around the theme's selected colour.
        view.setBackground(item.isDisabled() ? null : DrawableUtils.createSelector(0, theme.getItemSelectedColor()));
    }

    protected void bindIcon(ImageView imageView, MenuItem2 item, Theme theme) {
        imageView.setVisibility(showIcon && item.hasIcon() ? View.VISIBLE : View.GONE);
        // The image and tint are applied whenever the item has an icon, even when showIcon has
        // hidden the view.
        if (item.hasIcon()) {
            imageView.setImageResource(item.getIconRes());
            imageView.setColorFilter(theme.getTextColor());
        }
    }

    protected void bindTitle(TextView textView, MenuItem2 item, Theme theme) {
        textView.setText(item.getTitle(activity));
        // Rows flagged isTitle use the theme's secondary text colour so they stand apart from
        // ordinary rows.
        textView.setTextColor(item.isTitle() ? theme.getItemTextExtraColor() : theme.getTextColor());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly; the list has no header views, so the two stay aligned.
        onItemClick((MenuItem2) items.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return onItemLongClick((MenuItem2) items.get(position));
    }

    protected int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows reported as not enabled get neither a highlight nor a click from the list.
            return !((MenuItem2) items.get(position)).isDisabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is ignored, so the bind hooks
            // always start from a fresh view.
            MenuItem2 item = (MenuItem2) items.get(position);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The fixed row height is what keeps calculateHeight exact.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(activity)));
            row.setPadding(dp(16), 0, dp(16), 0);
            ImageView icon = new ImageView(activity);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            iconParams.rightMargin = dp(16);
            row.addView(icon, iconParams);
            TextView title = new TextView(activity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setSingleLine(true);
            // Zero width with weight 1 gives the title all space left by the icon, subtitle and
            // mark; single-line keeps the row at its fixed height.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (item.getSubtitle() != null) {
                TextView subtitle = new TextView(activity);
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                subtitle.setText(item.getSubtitle());
                subtitle.setTextColor(theme.getItemTextExtraColor());
                row.addView(subtitle);
            }
            if (item.hasCheckBox() || item.isSubMenu()) {
                TextView mark = new TextView(activity);
                // A sub-menu shows the arrow even if it also has a check box; an unchecked box
                // gets an empty mark view that still takes its 8dp padding.
                mark.setText(item.isSubMenu() ? "\u203A" : item.isChecked() ? "\u2713" : "");
                mark.setTextColor(theme.getThemeColor());
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mark.setPadding(dp(8), 0, 0, 0);
                row.addView(mark);
            }
            // The hooks run last, after every child is added, so an override sees the complete
            // row.
            applyItemBackground(row, item, theme);
            bindIcon(icon, item, theme);
            bindTitle(title, item, theme);
            return row;
        }
    }
}
