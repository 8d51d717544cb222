package themecore;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The colours and drawables of one theme. Type codes: 1 gradient, 3 follow-system base, 99 night,
 * 100 picture, any other a preset. "White" means a light background with dark content. The default
 * methods are the names callers use for the same colours.
 */
public interface Theme {

    int getType();

    /** 0 for a colour theme, 1 for a picture theme. */
    int getSourceType();

    Theme copy(int type, boolean keep);

    boolean prepareImage(Context context);

    boolean isAvailable();

    int getThemeColor();

    void setThemeColor(int color);

    void setAccentColor(int color);

    /** The preset accent, or the theme colour when none is set. */
    int getResolvedColor();

    int getBaseColor();

    int getStartColor();

    int getEndColor();

    int getTextColor();

    int getPrimaryTextColor();

    int getItemTextExtraColor();

    int getTitleTextColor();

    int getTitleBackgroundColor();

    int getImageBackgroundColor();

    int getOverlayColor();

    int getHighlightColor();

    int getDividerColor();

    int getBorderColor();

    int getDialogColor();

    Drawable createBackgroundDrawable();

    Drawable createColorDrawable();

    Drawable createCardDrawable();

    Drawable getPopupBackground();

    Drawable getDialogBackground();

    Object createCornerDrawable(int type);

    boolean isWhite();

    boolean isBright();

    boolean isLightMode();

    boolean isDarkTheme();

    /** True for day themes; the night theme answers false. */
    boolean isNightMode();

    boolean isNightTheme();

    /** The style of bottom sheets for this theme; 0 keeps the activity's. */
    int getStyle();

    default boolean isDarkModeEnabled() {
        return isNightTheme();
    }

    default boolean isLightTheme() {
        return isWhite();
    }

    default boolean isWhiteTheme() {
        return isWhite();
    }

    default boolean isLight() {
        return isWhite();
    }

    default boolean isDay() {
        return isWhite();
    }

    default boolean isLightBackground() {
        return isWhite();
    }

    /** Dark content, that is a light background. */
    default boolean isDark() {
        return isWhite();
    }

    default boolean isBlackTheme() {
        return isDarkTheme();
    }

    default boolean isFollowSystem() {
        return getType() == 3;
    }

    default int getAccentColor() {
        return getThemeColor();
    }

    default int getPrimaryColor() {
        return getThemeColor();
    }

    default int getControlColor() {
        return getThemeColor();
    }

    default int getSelectColor() {
        return getThemeColor();
    }

    default int getPressedColor() {
        return getOverlayColor();
    }

    default int getPressColor() {
        return getOverlayColor();
    }

    default int getRippleColor() {
        return getOverlayColor();
    }

    default int getItemSelectedColor() {
        return getOverlayColor();
    }

    default int getButtonColor() {
        return getOverlayColor();
    }

    default int getSecondaryTextColor() {
        return getItemTextExtraColor();
    }

    default int getSecondaryColor() {
        return getItemTextExtraColor();
    }

    default int getTitleExtraColor() {
        return getItemTextExtraColor();
    }

    default int getHintColor() {
        return getItemTextExtraColor();
    }

    default int getDialogTextColor() {
        return getTextColor();
    }

    default int getContentColor() {
        return getTextColor();
    }

    default int getTintColor() {
        return getTextColor();
    }

    default int getNormalColor() {
        return getTextColor();
    }

    default int getTitleColor() {
        return getTitleTextColor();
    }

    /** 0 keeps white content colours; 1 (light themes) turns them black (util.ColorUtil.resolveColor). */
    default int getColorMode() {
        return isWhite() ? 1 : 0;
    }

    default int getBackgroundColor() {
        return getBaseColor();
    }

    default Drawable getBackgroundDrawable() {
        return createBackgroundDrawable();
    }
}
