// Stands in for com.lb.library.translucent.TranslucentBarLinearLayout of the maker's shared
// Android library (not published): a root layout for screens drawn under translucent system bars.
package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * A vertical root layout that keeps its content clear of the system bars: it pads itself by the
 * window insets (the bottom one only while allowed), then hands the insets to its listener, which
 * may set other padding.
 */
public class TranslucentBarLinearLayout extends LinearLayout {

    private InsetsListener insetsListener;
    private boolean allowNavigationBarPaddingBottom = true;

    public TranslucentBarLinearLayout(Context context) {
        super(context);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInsetsListener(InsetsListener insetsListener) {
        this.insetsListener = insetsListener;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        this.allowNavigationBarPaddingBottom = allow;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                allowNavigationBarPaddingBottom ? insets.getSystemWindowInsetBottom() : 0);
        if (insetsListener != null) {
            insetsListener.onApplyInsets(insets);
        }
        return insets;
    }
}
