/*
 * Gives a RelativeLayout the display's height-to-width ratio and can keep touches from its
 * children. onMeasure steps in only when the parent fixes the width but not the height, swapping
 * in an exact height before RelativeLayout measures; while interception is on, every touch goes to
 * this layout.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A screen preview: a RelativeLayout whose height keeps the screen's proportions for its width,
 * and that can take all touches away from its children.
 */
public class ScaleRelativeLayout extends RelativeLayout {
    private boolean interceptTouchEvent;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: width 540 on a 1080 by 2400 display gives 540 * 2400 / 1080 = 1200. The
            // long product keeps large sizes from overflowing, and max(1, …) guards a zero display
            // width.
            int height = (int) ((long) MeasureSpec.getSize(widthMeasureSpec) * dm.heightPixels / Math.max(1, dm.widthPixels));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
