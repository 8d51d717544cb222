package themecore;

/** Source of the current theme: holds, loads and saves it, and names the tag interpreter. */
public interface ThemeProvider {
    TagInterpreter getTagInterpreter();

    void setTheme(Theme theme);

    Theme getTheme();
}
