package themecore;

/** Root of the theme classes. */
public abstract class AbstractTheme implements Theme {
}
