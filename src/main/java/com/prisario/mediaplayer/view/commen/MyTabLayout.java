/*
 * Extends the material TabLayout so that TabIndicatorHelper.adjust runs after each layout pass. It
 * also records the last window visibility it was told about.
 */
package com.prisario.mediaplayer.view.commen;

import ab.TabIndicatorHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.google.android.material.tabs.TabLayout;

public class MyTabLayout extends TabLayout {

    private int windowVisibility;

    public MyTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyTabLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // 8 is the value of View.GONE, so the first change to VISIBLE is recorded.
        this.windowVisibility = 8;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // adjust runs after super.onLayout, so the tabs already have their final positions when it
        // reads them.
        TabIndicatorHelper.adjust(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.windowVisibility != visibility) {
            this.windowVisibility = visibility;
        }
    }

    public void setOnWindowVisibilityCallback(WindowVisibilityCallback windowVisibilityCallback) {
    }

    public interface WindowVisibilityCallback {
    }
}
