/*
 * setup stores the tabs and the listener and rebuilds one equal-width cell per tab, with the icon
 * at child 0 and the title at child 1. updateSelected relies on that child order to colour each
 * cell. refreshTheme reloads the colours from the theme manager and repaints the stored selection.
 * A click turns the cell's child index into a tab index, lets the listener refuse it, then selects
 * the tab and reports it.
 */
package com.prisario.music.view.tabview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.tab.TabItem;
import app.tab.TabListener;
import themecore.Theme;

/**
 * The main screen's bottom tab bar: one icon-over-title cell per tab, the selected one in the
 * theme colour. A tap selects the tab and tells the listener.
 */
public class BottomTabLayout extends LinearLayout implements View.OnClickListener {
    private final List<TabItem> items = new ArrayList<>();
    private TabListener listener;
    /**
     * Starts at 0. It is kept so that refreshTheme can repaint the current selection.
     */
    private int selected;
    private int selectColor = 0xFF2196F3;
    private int normalColor = 0xFF9E9E9E;

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the cells; listener may be null. */
    public void setup(List<TabItem> tabItems, TabListener listener) {
        this.listener = listener;
        items.clear();
        if (tabItems != null) {
            items.addAll(tabItems);
        }
        // Old cells are removed so that child i always matches item i.
        removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (TabItem item : items) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, (int) (6 * d), 0, (int) (6 * d));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.getIcon());
            cell.addView(icon, new LayoutParams((int) (24 * d), (int) (24 * d)));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.setOnClickListener(this);
            // Width 0 with weight 1 makes the cells share the width evenly; 4 tabs on 1080 px get
            // 270 px each.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Also colours every cell, since refreshTheme ends by calling updateSelected.
        refreshTheme();
    }

    /** Makes index the selected tab (without telling the listener). */
    public void setTab(int index) {
        selected = index;
        updateSelected(index);
    }

    /** Shows index as the selected tab. */
    public void updateSelected(int index) {
        selected = index;
        // An index outside the cell range leaves every cell drawn as unselected.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) getChildAt(i);
            boolean on = i == index;
            cell.setSelected(on);
            int color = on ? selectColor : normalColor;
            // Tinting replaces the icon's own colour with the selected or normal colour.
            ImageViewCompat.setImageTintList((ImageView) cell.getChildAt(0), ColorStateList.valueOf(color));
            ((TextView) cell.getChildAt(1)).setTextColor(color);
        }
    }

    /** Takes the colours of the current theme. */
    public void refreshTheme() {
        Theme theme = skin.ThemeManager.getInstance().getTheme();
        if (theme != null) {
            selectColor = theme.getThemeColor();
            // Without a theme, the colours set earlier are kept.
            normalColor = theme.isLightTheme() ? 0xFF8A8A8A : 0xFFB0B0B0;
        }
        updateSelected(selected);
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        // && binds tighter than ||, so the click is dropped when the view is not a child or when
        // the listener refuses the index. Without a listener, every index is accepted.
        if (index < 0 || listener != null && !listener.isAllowedTab(index)) {
            return;
        }
        // The bar shows the new tab before the listener hears of it.
        setTab(index);
        if (listener != null) {
            listener.onTabSelected(items, index);
        }
    }
}
