/*
 * A night variant of GradientThemeItem with fixed dark surfaces: its color, card and background
 * drawables and its base color all use 0xFF222222. It reports dark and night theme but not night
 * mode, and its type is 99. sourceType remembers the kind of theme it was made from. copy uses it
 * to rebuild that kind, carrying over colors, picture path and, on request, overlay alpha.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import themecore.Theme;

import resources.DrawableLoader;

import util.AppContext;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

public class CustomThemeItem extends GradientThemeItem {
    /**
     * sourceType is the theme code that copy maps back: 100 gives ImageThemeItem, 3 gives
     * DefaultColorTheme, and anything else gives GradientThemeItem.
     */
    public CustomThemeItem(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public Drawable createColorDrawable() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public Drawable createCardDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF222222);
        // A 6 dp corner radius, converted to pixels for the application's display density.
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 6.0F));
        return gradientDrawable;
    }

    @Override
    public int getBaseColor() {
        return 0xFF222222;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean isWhite() {
        return false;
    }

    @Override
    public boolean prepareImage(Context context) {
        return true;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * The type argument is ignored; only sourceType chooses the class. For example, an item built
     * with sourceType 3 copies into a DefaultColorTheme.
     */
    @Override
    public Theme copy(int type, boolean isPictureThemeAvailable) {
        // 拷贝当前主题
        AbstractColorTheme newTheme;
        if (sourceType == 100) {
            // 如果是夜间到背景图
            newTheme = new ImageThemeItem();
        } else if (sourceType == 3) {
            newTheme = new DefaultColorTheme();
        } else {
            newTheme = new GradientThemeItem();
        }
        newTheme.titleColor = titleColor;
        newTheme.baseColor = baseColor;
        newTheme.gradientEndColor = gradientEndColor;
        newTheme.accentColor = accentColor;
        newTheme.setPicturePath(imagePath);
        newTheme.setThemeColor(titleColor);
        newTheme.setAccentColor(accentColor);
        // 透明度
        if (isPictureThemeAvailable) {
            newTheme.setOverlayAlpha(overlayAlpha);
        }
        return newTheme;
    }

    @Override
    public boolean isNightTheme() {
        return true;
    }

    @Override
    public Drawable getPopupBackground() {
        return DrawableLoader.getDrawable(AppContext.getInstance().getApplication(), R.drawable.popup_menu_night_bg);
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public int getType() {
        return 99;
    }
}
