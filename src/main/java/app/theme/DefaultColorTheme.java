/*
 * A gradient theme with fixed title, accent, base and gradient-end colors, type 3 and source type
 * 0. copy returns a CustomThemeItem when asked for type 99 and a fresh DefaultColorTheme
 * otherwise, copying the four color fields either way.
 */
package app.theme;

import themecore.Theme;

public class DefaultColorTheme extends GradientThemeItem {
    public DefaultColorTheme() {
        titleColor = -12467;
        accentColor = -12467;
        baseColor = 1300004738;
        gradientEndColor = 1300004738;
    }

    @Override
    public Object createCornerDrawable(int cornerRadius) {
        return super.createCornerDrawable(cornerRadius);
    }

    @Override
    public Theme copy(int type, boolean isNightMode) {
        AbstractColorTheme newTheme;
        // The custom item records getType(), which is 3, as its source, so its own copy later
        // rebuilds a DefaultColorTheme.
        if (type == 99) {
            newTheme = new CustomThemeItem(getType());
        } else {
            newTheme = new DefaultColorTheme();
        }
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
    public int getType() {
        return 3;
    }

    /**
     * Equality checks only the class and getType. Since getType always returns 3, any two
     * DefaultColorTheme instances are equal whatever their colors.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DefaultColorTheme that = (DefaultColorTheme) o;
        return getType() == that.getType();
    }
}
