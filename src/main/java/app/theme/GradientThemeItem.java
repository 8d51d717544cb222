/*
 * Supplies a colour theme whose background is a two-stop diagonal gradient running from baseColor
 * at the bottom-left to gradientEndColor at the top-right; these colour fields are inherited from
 * AbstractColorTheme. Most text, overlay and divider colours switch on isWhite(), which is true
 * only when baseColor is exactly opaque white. isNightMode() always returns true, so every getter
 * that tests it always takes its first branch. copy() moves the four colour fields into a fresh
 * instance, and the drawable builders read the application context from AppContext to convert dp
 * sizes.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import themecore.Theme;

import util.AppContext;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

public class GradientThemeItem extends AbstractColorTheme {

    public GradientThemeItem() {

    }


    @Override
    public int getType() {
        // Type id 1 identifies plain gradient themes; equals() compares it, and ImageThemeItem
        // overrides it with 100.
        return 1;
    }

    @Override
    public boolean prepareImage(Context context) {
        // A gradient has nothing to load, so preparation always reports success.
        return true;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // No corner radius is set, so the gradient fills the view's bounds as a plain rectangle.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{
                baseColor, gradientEndColor
        });
        return gradientDrawable;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getPrimaryTextColor() {
        // isNightMode() is always true in this class, so this always yields black.
        return isNightMode() ? Color.BLACK : Color.WHITE;
    }

    @Override
    public int getTitleBackgroundColor() {
        // White themes get no title tint; all others get black at alpha 0x1A, about 10% opacity.
        return isWhite() ? Color.TRANSPARENT : 0x1A000000;
    }

    @Override
    public int getImageBackgroundColor() {
        // Alpha 0x26 is about 15%: a dark wash on a white base and a light wash on any other base.
        return isWhite() ? 0x26000000 : 0x26FFFFFF;
    }

    @Override
    public Theme copy(int type, boolean forSave) {
        // A type of 99 produces a CustomThemeItem keyed with this theme's type; any other value
        // produces a plain GradientThemeItem. Only the four colour fields are carried over.
        AbstractColorTheme newTheme = type == 99 ? new CustomThemeItem(getType())
                : new GradientThemeItem();
        newTheme.titleColor = titleColor;
        newTheme.baseColor = baseColor;
        newTheme.gradientEndColor = gradientEndColor;
        newTheme.accentColor = accentColor;
        return newTheme;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public Object createCornerDrawable(int type) {
        // This uses the same two stops as createBackgroundDrawable(); only the corner radius
        // depends on type.
        GradientDrawable cornerDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{baseColor, gradientEndColor});
        float radius;
        // Type 0 gives square corners and type 2 gives 12dp. Every other value, including unknown
        // ones, falls to 4dp, each converted through DensityUtils.
        if (type == 0) {
            radius = 0;
        } else if (type == 2) {
            radius = DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 12.0f);
        } else {
            radius = DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 4.0f);
        }
        cornerDrawable.setCornerRadius(radius);
        return cornerDrawable;
    }

    @Override
    public void setAccentColor(@ColorInt int color) {
        // A value of 0 is stored as given and later makes getResolvedColor() fall back to the
        // theme colour.
        accentColor = color;
    }

    @Override
    public int getBaseColor() {
        return baseColor;
    }

    @Override
    public Drawable createColorDrawable() {
        return new ColorDrawable(baseColor);
    }

    @Override
    public int getResolvedColor() {
        // An accent of 0 (fully transparent black) counts as unset, so getThemeColor() supplies
        // the result.
        return accentColor == 0 ? getThemeColor() : accentColor;
    }

    @Override
    public int getTextColor() {
        return isWhite() ? Color.BLACK : Color.WHITE;
    }

    @Override
    public int getItemTextExtraColor() {
        // White themes get opaque grey 0xFF8F8F8F; others get white at alpha 0x80, which is half
        // opacity.
        return isWhite() ? 0xFF8F8F8F : 0x80FFFFFF;
    }

    @Override
    public int getOverlayColor() {
        return isWhite() ? 0x33000000 : 0x33FFFFFF;
    }

    @Override
    public int getHighlightColor() {
        return isWhite() ? 0x61000000 : 0x4DFFFFFF;
    }

    @Override
    public int getDividerColor() {
        return isWhite() ? 0x0D000000 : 0x0DFFFFFF;
    }

    @Override
    public int getBorderColor() {
        // Because isNightMode() is always true, this always returns black at alpha 0x8C.
        return isNightMode() ? 0x8C000000 : 0xB3FFFFFF;
    }

    @Override
    public boolean isBright() {
        return isWhite();
    }

    @Override
    public boolean isLightMode() {
        return isWhite();
    }

    @Override
    public boolean isDarkTheme() {
        // This is an exact ARGB match, so a base that differs by a single bit in any channel is
        // not treated as dark.
        return baseColor == 0xFF1F2024;
    }

    @Override
    public boolean isWhite() {
        // This is an exact match on opaque white. Values such as 0xFEFFFFFF or 0x00FFFFFF fail it
        // and take every non-white colour branch.
        return baseColor == 0xFFFFFFFF;
    }

    @Override
    public boolean isNightMode() {
        // This is a constant; getPrimaryTextColor() and getBorderColor() depend on it.
        return true;
    }

    @Override
    public Drawable createCardDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The card is white whatever the theme colours are, with 12dp rounded corners.
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(
                DensityUtils.dpToPx(
                        AppContext.getInstance().getApplication(), 12));
        return gradientDrawable;
    }

    public Drawable createTopCornerDrawable() {
        int cornerRadius = DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radii are four x/y pairs ordered top-left, top-right, bottom-right, bottom-left, so
        // only the top two corners are rounded by 20dp.
        gradientDrawable.setCornerRadii(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                        , 0, 0, 0, 0});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        // Both stops are equal, so the shape renders solid 0xFF212121 and the orientation has no
        // visible effect.
        gradientDrawable.setColors(new int[]{0xFF212121, 0xFF212121});
        return gradientDrawable;

    }

    public Drawable createTopCornerLightDrawable() {
        int cornerRadius = DensityUtils.dpToPx(
                AppContext.getInstance().getApplication(), 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                        , 0, 0, 0, 0});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        // This is the same top-rounded shape with a solid near-white fill.
        gradientDrawable.setColors(new int[]{0xFFFAFAFA, 0xFFFAFAFA});
        return gradientDrawable;

    }


    @Override
    public Drawable getPopupBackground() {
        // This returns the same day popup drawable for every theme, whatever isWhite() or night
        // mode says.
        return AppContext.getInstance().getApplication().getResources().getDrawable(R.drawable.popup_menu_day_bg);
    }


    public Drawable createGradientDrawable(int cornerDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{
                baseColor, gradientEndColor
        });
        // cornerDp goes to setCornerRadius() without conversion, so the number is applied as
        // pixels.
        gradientDrawable.setCornerRadius(cornerDp);
        return gradientDrawable;
    }

    public Drawable createSolidDrawable(int cornerDp, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{
                color, color
        });
        gradientDrawable.setCornerRadius(cornerDp);
        return gradientDrawable;
    }

    public Drawable createConditionalDrawable(int cornerDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        // When dark mode is enabled the fill is solid black; otherwise it is this theme's
        // gradient.
        if (isDarkModeEnabled()) {
            gradientDrawable.setColors(new int[]{
                    0xFF000000, 0xFF000000
            });
        } else {
            gradientDrawable.setColors(new int[]{
                    baseColor, gradientEndColor
            });
        }

        gradientDrawable.setCornerRadius(cornerDp);
        return gradientDrawable;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GradientThemeItem craftTheme = (GradientThemeItem) o;
        // Only the type and the two gradient stops count, so themes that differ only in titleColor
        // or accentColor compare equal.
        return getType() == craftTheme.getType()
                && baseColor == craftTheme.baseColor
                && gradientEndColor == craftTheme.gradientEndColor;
    }
}
