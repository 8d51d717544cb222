package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll view. It reports its scroll position, and a position set before
 * its content is laid out is applied once it is (so a recreated screen reopens where it was).
 */
public class SettingScrollView extends ScrollView {
    private int pendingY = -1;

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!isLaidOut()) {
            pendingY = y;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = pendingY;
        super.onLayout(changed, l, t, r, b);
        pendingY = -1;
        if (y >= 0) {
            super.scrollTo(getScrollX(), y);
        }
    }
}
