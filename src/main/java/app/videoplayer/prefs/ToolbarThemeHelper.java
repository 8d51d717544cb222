/*
 * Tints a toolbar with a theme: first its tagged children, then the title, the subtitle, and the
 * navigation and overflow icons, which take the title colour.
 */
package app.videoplayer.prefs;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import app.theme.ThemeTagInterpreter;
import themecore.Theme;

/** Colours a toolbar tagged "toolbar": its children as the interpreter does, then title and icons. */
public class ToolbarThemeHelper {
    /** In the current theme. */
    public static void apply(Toolbar toolbar) {
        applyTheme(toolbar, skin.ThemeManager.getInstance().getCurrentTheme());
    }

    public static void applyTheme(Toolbar toolbar, Theme theme) {
        // Runs first so that the title and icon colours set below override it.
        ThemeTagInterpreter.applyViewGroupTheme(toolbar, theme);
        int color = theme.getTitleTextColor();
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(theme.getItemTextExtraColor());
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            // mutate keeps the tint off other users of the same drawable.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        icon = toolbar.getOverflowIcon();
        if (icon != null) {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
