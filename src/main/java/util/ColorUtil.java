package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * View state sets and the colour lists and drawables built on them.
 */
public class ColorUtil {
    public static final int[] STATE_EMPTY = new int[0];
    public static final int[] STATE_DEFAULT = STATE_EMPTY;
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public static final int[] UNCHECKED_STATE = {-android.R.attr.state_checked};

    /** normal, or selected when the view is selected or checked. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED, CHECKED_STATE, STATE_EMPTY},
                new int[]{selected, selected, normal});
    }

    public static ColorStateList createSelectorColor(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedColorStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedColors(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList mixColor(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList blend(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    /** normal, selected when selected, disabled when the view is disabled. */
    public static ColorStateList createColorStateList(int normal, int selected, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, CHECKED_STATE, STATE_EMPTY},
                new int[]{disabled, selected, selected, normal});
    }

    public static ColorStateList createColors(int normal, int selected, int disabled) {
        return createColorStateList(normal, selected, disabled);
    }

    public static ColorStateList createEnabledColors(int enabled, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_EMPTY}, new int[]{disabled, enabled});
    }

    /** normal, selected when selected, disabled (if given) when disabled. */
    public static Drawable createSelectedDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        if (disabled != null) d.addState(STATE_DISABLED, disabled);
        d.addState(STATE_SELECTED, selected);
        d.addState(STATE_EMPTY, normal);
        return d;
    }

    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        d.addState(STATE_DISABLED, disabled);
        d.addState(STATE_EMPTY, enabled);
        return d;
    }

    public static Drawable createSelectorDrawable(int normal, int pressed) {
        return DrawableUtils.createSelector(normal, pressed);
    }

    /**
     * A white text colour of the player's overlay for colour mode 0 (dark); on a light colour mode
     * the same alpha of black.
     */
    public static int resolveColor(int color, int colorMode) {
        return colorMode == 0 ? color : (color & 0xFF000000);
    }

    /** The colour with its alpha set to the fraction (0 to 1) of full. */
    public static int adjustAlpha(int color, float fraction) {
        return (color & 0x00FFFFFF) | (Math.round(255 * fraction) << 24);
    }

    /** A colour too dark, too light or too grey to build a theme on. */
    public static boolean isUnusableColor(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl[2] < 0.08f || hsl[2] > 0.92f || hsl[1] < 0.1f;
    }
}
