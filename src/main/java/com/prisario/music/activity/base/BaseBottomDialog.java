/*
 * Places a themed dialog along the bottom edge by overriding the BaseDialog window hooks: bottom
 * gravity, no side margin, full width in portrait, and only the top corners of the background
 * rounded.
 */
package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;

import skin.ThemeManager;

/** A dialog at the bottom edge: full width in portrait, top corners rounded. */
public class BaseBottomDialog extends BaseDialog {

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // In landscape with zero margin and ratio 1, a 1080x2340 px screen gives min(1080, 2340) -
        // 0 = 1080 px.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? computeDialogWidth(configuration) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogMargin() {
        return 0;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        Drawable drawable = ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        if (drawable instanceof GradientDrawable) {
            // Eight radii in GradientDrawable order, an x,y pair per corner from top-left
            // clockwise; at density 2, r is 32 px on the top two corners only.
            float r = 16 * getResources().getDisplayMetrics().density;
            ((GradientDrawable) drawable).setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        }
        return drawable;
    }
}
