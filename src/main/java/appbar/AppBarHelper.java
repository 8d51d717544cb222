/*
 * Turns the collapsing of a screen's app bar on or off by walking the coordinator's children. For
 * every app bar it locks or unlocks dragging and changes the scroll flags of its first child. A
 * null layout is ignored.
 */
package appbar;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Switches the collapsing header of a CoordinatorLayout screen: enabled, it collapses as the list
 * scrolls; disabled (an empty list), it stays open and cannot be dragged.
 */
public final class AppBarHelper {
    private AppBarHelper() {
    }

    public static void setScrollingEnabled(CoordinatorLayout coordinatorLayout, final boolean enabled) {
        if (coordinatorLayout == null) {
            return;
        }
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View child = coordinatorLayout.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                continue;
            }
            AppBarLayout appBar = (AppBarLayout) child;
            if (!enabled) {
                // Expands the bar at once, without animation, before locking it, so the header
                // cannot stay half collapsed.
                appBar.setExpanded(true, false);
            }
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout layout) {
                        return enabled;
                    }
                });
            }
            if (appBar.getChildCount() > 0) {
                View header = appBar.getChildAt(0);
                AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) header.getLayoutParams();
                // Scroll with exit-until-collapsed lets the header shrink to its minimum height as
                // the list scrolls; 0 keeps it fixed.
                lp.setScrollFlags(enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0);
                header.setLayoutParams(lp);
            }
        }
    }
}
