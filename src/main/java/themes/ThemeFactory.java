package themes;

import themecore.ThemeProvider;

/** Makes the theme provider that the skin engine is given at start. */
public class ThemeFactory {
    public static ThemeProvider createTheme() {
        return app.theme.ThemeManager.getInstance();
    }
}
