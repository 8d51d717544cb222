// Stands in for com.prisario.appwall.AppWallAnimLayout of the maker's app-wall (promoted apps)
// library (not published). Plain stand-in: a layout with no animation, since no app wall is shown.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the app-wall icon.
 */
public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context) {
        super(context);
    }

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
