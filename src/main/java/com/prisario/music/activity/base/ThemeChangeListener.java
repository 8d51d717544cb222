package com.prisario.music.activity.base;

import themecore.Theme;

/** Told by the theme provider when the current theme changes. */
public interface ThemeChangeListener {
    void onThemeChanged(Theme theme);
}
