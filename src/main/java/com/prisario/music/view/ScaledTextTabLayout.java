package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import themecore.Theme;

/** A tab strip whose selected tab is drawn slightly larger than the others. */
public class ScaledTextTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    private static final float SELECTED_SCALE = 1.15f;

    public ScaledTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(this);
    }

    /** Tab text in the theme's text colour, the selected tab and the indicator in its theme colour. */
    public void applyTheme(Theme theme) {
        int normal = (theme.getTextColor() & 0x00FFFFFF) | 0x99000000;
        setTabTextColors(normal, theme.getThemeColor());
        setSelectedTabIndicatorColor(theme.getThemeColor());
    }

    private static void scale(Tab tab, float scale) {
        if (tab != null && tab.view != null) {
            tab.view.setScaleX(scale);
            tab.view.setScaleY(scale);
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        scale(tab, setSelected ? SELECTED_SCALE : 1f);
    }

    @Override
    public void onTabSelected(Tab tab) {
        scale(tab, SELECTED_SCALE);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        scale(tab, 1f);
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
