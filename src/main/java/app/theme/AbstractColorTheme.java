/*
 * Holds a theme's colours in four int fields and derives the rest from them. Whether baseColor is
 * exactly opaque white picks black or white text and the translucent black or white overlays,
 * dividers and borders. The base and end colours build the gradient background, while the dialog,
 * card and popup backgrounds use the flat dialog colour. copy carries the four colours and the
 * image path into a new instance, a CustomThemeItem when the requested type is 99.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import themecore.Theme;

/**
 * Colour data of a theme with the default look: a bottom-left to top-right gradient from baseColor
 * to gradientEndColor, titleColor as the theme colour and accentColor as the preset accent. Used
 * as is for a saved preset; the theme items refine it. The setters under two names
 * (setLeftBottomColor/setBaseColor, ...) write the same field.
 */
public class AbstractColorTheme extends BaseColorTheme {
    protected int titleColor;
    protected int baseColor;
    protected int gradientEndColor;
    protected int accentColor;
    protected String imagePath;
    /**
     * Written only by setBitmap and setOverlayAlpha; copy does not carry these two or sourceType
     * into the new theme.
     */
    protected Bitmap bitmap;
    protected int overlayAlpha;
    /** For the night theme, the type of the theme it replaced. */
    protected int sourceType;

    /** A preset. */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    public int getSourceThemeType() {
        return sourceType;
    }

    @Override
    public Theme copy(int type, boolean keep) {
        // For type 99 the copy is a CustomThemeItem built with this theme's getType, which is 2
        // unless a subclass overrides it.
        AbstractColorTheme theme = type == 99 ? new CustomThemeItem(getType()) : new AbstractColorTheme();
        theme.titleColor = titleColor;
        theme.baseColor = baseColor;
        theme.gradientEndColor = gradientEndColor;
        theme.accentColor = accentColor;
        theme.imagePath = imagePath;
        return theme;
    }

    @Override
    public boolean prepareImage(Context context) {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getThemeColor() {
        return titleColor;
    }

    @Override
    public void setThemeColor(int color) {
        titleColor = color;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    @Override
    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public int getResolvedColor() {
        // A stored 0 means no accent was set, so the theme colour stands in: with titleColor T and
        // accentColor 0 the result is T.
        return accentColor == 0 ? getThemeColor() : accentColor;
    }

    @Override
    public int getBaseColor() {
        return baseColor;
    }

    public int getLeftBottomColor() {
        return baseColor;
    }

    public void setLeftBottomColor(int color) {
        baseColor = color;
    }

    public void setBaseColor(int color) {
        baseColor = color;
    }

    public int getRightTopColor() {
        return gradientEndColor;
    }

    public void setRightTopColor(int color) {
        gradientEndColor = color;
    }

    public void setGradientEndColor(int color) {
        gradientEndColor = color;
    }

    @Override
    public int getStartColor() {
        return baseColor;
    }

    @Override
    public int getEndColor() {
        return gradientEndColor;
    }

    public String getPicturePath() {
        return imagePath;
    }

    public void setPicturePath(String path) {
        imagePath = path;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOverlayAlpha(int alpha) {
        overlayAlpha = alpha;
    }

    @Override
    public int getTextColor() {
        // Only a white base gets black text; every other base, dark or coloured, gets white text.
        return isWhite() ? Color.BLACK : Color.WHITE;
    }

    @Override
    public int getPrimaryTextColor() {
        return getTextColor();
    }

    @Override
    public int getTitleTextColor() {
        return getTextColor();
    }

    @Override
    public int getItemTextExtraColor() {
        // The non-white values are translucent white, 0x80 alpha being about half opacity, while
        // white themes use solid grey.
        return isWhite() ? 0xFF8F8F8F : 0x80FFFFFF;
    }

    @Override
    public int getTitleBackgroundColor() {
        return isWhite() ? Color.TRANSPARENT : 0x1A000000;
    }

    @Override
    public int getImageBackgroundColor() {
        return isWhite() ? 0x26000000 : 0x26FFFFFF;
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
        return isWhite() ? 0x8C000000 : 0xB3FFFFFF;
    }

    /** The two colours of GradientThemeItem's top-corner sheets. */
    @Override
    public int getDialogColor() {
        // Near-white for white themes and near-black otherwise; the card, dialog and popup
        // backgrounds all use it.
        return isWhite() ? 0xFFFAFAFA : 0xFF212121;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // BL_TR puts baseColor at the bottom-left corner and gradientEndColor at the top-right.
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{baseColor, gradientEndColor});
    }

    @Override
    public Drawable createColorDrawable() {
        return new ColorDrawable(baseColor);
    }

    @Override
    public Drawable createCardDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getDialogColor());
        // 12dp converted with the system display density, since no context is passed in.
        drawable.setCornerRadius(12 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    @Override
    public Drawable getPopupBackground() {
        // Popup menus get the same flat dialog colour, with no rounded corners.
        return getDialogBackground();
    }

    /** A GradientDrawable, so a dialog can round its corners. */
    @Override
    public Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getDialogColor());
        return drawable;
    }

    @Override
    public Object createCornerDrawable(int type) {
        // createBackgroundDrawable returns a new GradientDrawable on each call, so setting the
        // radius here changes no other drawable.
        GradientDrawable drawable = (GradientDrawable) createBackgroundDrawable();
        // Type 0 gives square corners, 2 gives 12dp and any other value 4dp; type 1 at density 3
        // gives 12 px.
        drawable.setCornerRadius(type == 0 ? 0 : (type == 2 ? 12 : 4) * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    @Override
    public boolean isWhite() {
        // Exact match only: a near-white base such as 0xFFFEFEFE is not white and gets white text.
        return baseColor == 0xFFFFFFFF;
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
        // Also an exact match, so only that one base value counts as dark.
        return baseColor == 0xFF1F2024;
    }

    @Override
    public boolean isNightMode() {
        return !isNightTheme();
    }

    @Override
    public boolean isNightTheme() {
        return false;
    }

    @Override
    public int getStyle() {
        return 0;
    }
}
