/*
 * Builds new StateListDrawable, GradientDrawable and LayerDrawable objects from colour ints and
 * pixel radii. Each alias forwards to createSelector, createRoundRect or createPressedRoundRect,
 * so those hold the behaviour. Every call creates fresh drawables, so one result is never shared
 * between views by these methods.
 */
package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Builds the plain drawables the theme code uses: press selectors, rounded rectangles, outlined
 * buttons and progress bars.
 */
public class DrawableUtils {

    /** Colour normal, colour pressed when pressed or selected. */
    public static Drawable createSelector(int normal, int pressed) {
        StateListDrawable d = new StateListDrawable();
        // A StateListDrawable uses the first added entry whose state set matches the view's state,
        // so the pressed and selected entries must come before the normal colour.
        d.addState(ColorUtil.STATE_PRESSED, new ColorDrawable(pressed));
        d.addState(ColorUtil.STATE_SELECTED, new ColorDrawable(pressed));
        d.addState(ColorUtil.STATE_EMPTY, new ColorDrawable(normal));
        return d;
    }

    public static Drawable createSelectorDrawable(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createIconSelectorDrawable(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createBackground(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createItemBackground(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createPressedDrawable(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createRipple(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    public static Drawable createStateDrawable(int normal, int pressed) {
        return createSelector(normal, pressed);
    }

    /**
     * The radius is in pixels and rounds all four corners alike, so a dp value must be converted
     * first, for example with DensityUtils.dp2px.
     */
    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        return d;
    }

    public static GradientDrawable createRoundedDrawable(float radius, int color) {
        return createRoundRect(radius, color);
    }

    public static GradientDrawable createRoundDrawable(float radius, int color) {
        return createRoundRect(radius, color);
    }

    /** A rounded button: colour normal, and the pressed colour laid over it while pressed. */
    public static Drawable createPressedRoundRect(int color, int pressed, float radius) {
        StateListDrawable d = new StateListDrawable();
        // LayerDrawable draws its layers in array order, so the pressed colour lies over the
        // normal fill. A translucent pressed colour such as 0x33000000 darkens the base rather
        // than replacing it.
        d.addState(ColorUtil.STATE_PRESSED, new LayerDrawable(new Drawable[]{
                createRoundRect(radius, color), createRoundRect(radius, pressed)}));
        // The normal entry is added after the pressed one because the first matching entry wins.
        d.addState(ColorUtil.STATE_EMPTY, createRoundRect(radius, color));
        return d;
    }

    /**
     * This overloads the two-argument createRoundDrawable(float, int): a call with three
     * arguments, colour first, gets the pressed selector, while radius and colour alone give a
     * plain fill.
     */
    public static Drawable createRoundDrawable(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    public static Drawable createRoundSelector(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    public static Drawable createRoundedSelector(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    /**
     * Like createRoundDrawable, the three-argument form gives the pressed selector and the
     * two-argument createRoundedDrawable(float, int) gives a plain fill.
     */
    public static Drawable createRoundedDrawable(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    /**
     * The three-argument form gives the pressed selector, while createRoundRect(float, int) builds
     * the plain rounded fill that every other method here starts from.
     */
    public static Drawable createRoundRect(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    public static Drawable createButtonBackground(int color, int pressed, float radius) {
        return createPressedRoundRect(color, pressed, radius);
    }

    /** A rounded rectangle filled with fill and outlined with strokeWidth px of strokeColor. */
    public static GradientDrawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fill) {
        GradientDrawable d = createRoundRect(radius, fill);
        // The outline is set on the rounded fill just built by createRoundRect, so the outline and
        // the fill share the same corner radius.
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /** A progress bar drawable: background and a clipped progress layer, corners of radius px. */
    public static Drawable createProgressDrawable(int background, int progress, float radius) {
        LayerDrawable d = new LayerDrawable(new Drawable[]{createRoundRect(radius, background),
                new ClipDrawable(createRoundRect(radius, progress), Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar finds the layer to clip by android.R.id.progress. These ids must therefore
        // follow the array order: index 0 is the plain background and index 1 is the clip.
        d.setId(0, android.R.id.background);
        d.setId(1, android.R.id.progress);
        return d;
    }
}
