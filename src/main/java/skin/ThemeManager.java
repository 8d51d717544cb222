package skin;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import themecore.TagInterpreter;
import themecore.Theme;
import themecore.ThemeProvider;

/**
 * The skin engine. It holds the theme provider (app.theme.ThemeManager, handed over at start by
 * app.bootstrap.AppStartup) and colours view trees: every view that carries a tag is given to a
 * tag interpreter, and when that one does not handle the tag, to the provider's interpreter.
 * Views registered with an interpreter keep it for their subtree and are coloured again when the
 * theme changes here. Screens hear of theme changes through the provider, which notifies every
 * ThemeChangeListener. Several callers name the same member differently; those names delegate to
 * one method.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeProvider provider;
    private final Map<View, TagInterpreter> registered = new WeakHashMap<>();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** Hands the provider over; with load set the saved theme is read at once. */
    public void setTheme(ThemeProvider provider, boolean load) {
        this.provider = provider;
        if (load) {
            provider.getTheme();
        }
    }

    /** The provider handed over at start (themes.ThemeFactory.createTheme()). */
    public ThemeProvider getProvider() {
        return provider;
    }

    public ThemeProvider getThemeProvider() {
        return getProvider();
    }

    public Theme getCurrentTheme() {
        return getProvider().getTheme();
    }

    public Theme getTheme() {
        return getCurrentTheme();
    }

    /** Makes the theme current (the provider saves it and tells the listeners) and recolours the registered views. */
    public void changeTheme(Theme theme) {
        getProvider().setTheme(theme);
        for (Map.Entry<View, TagInterpreter> e : new ArrayList<>(registered.entrySet())) {
            if (e.getKey() != null) {
                applyTheme(e.getKey(), theme, e.getValue());
            }
        }
    }

    public void setCurrentTheme(Theme theme) {
        changeTheme(theme);
    }

    public void applyTheme(View view) {
        applyTheme(view, getCurrentTheme(), null);
    }

    public void applyTheme(View view, TagInterpreter interpreter) {
        applyTheme(view, getCurrentTheme(), interpreter);
    }

    /** Colours the tree under view; a null interpreter means the provider's. */
    public void applyTheme(View view, Theme theme, TagInterpreter interpreter) {
        if (view == null || theme == null) {
            return;
        }
        TagInterpreter own = registered.get(view);
        if (own != null) {
            interpreter = own;
        }
        Object tag = view.getTag();
        if (tag != null && (interpreter == null || !interpreter.interpretTag(theme, tag, view))) {
            TagInterpreter fallback = getProvider().getTagInterpreter();
            if (fallback != null && fallback != interpreter) {
                fallback.interpretTag(theme, tag, view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, interpreter);
            }
        }
    }

    /** Colours one view as the provider's interpreter does for the given tag. */
    public void applyTheme(View view, String tag) {
        getProvider().getTagInterpreter().interpretTag(getCurrentTheme(), tag, view);
    }

    public void applyThemeForTag(View view, String tag) {
        applyTheme(view, tag);
    }

    public void dispatchTheme(View view, TagInterpreter interpreter) {
        applyTheme(view, interpreter);
    }

    public void apply(View view, TagInterpreter interpreter) {
        applyTheme(view, interpreter);
    }

    public void applySkin(View view, TagInterpreter interpreter) {
        applyTheme(view, interpreter);
    }

    public void refreshTheme(View view) {
        applyTheme(view);
    }

    public void applyItemTheme(View view) {
        applyTheme(view);
    }

    /** Keeps the view (weakly) with its interpreter, and colours it now. */
    public void register(View view, TagInterpreter interpreter) {
        registered.put(view, interpreter);
        applyTheme(view, interpreter);
    }

    public void register(View view) {
        register(view, null);
    }

    public void registerView(View view, TagInterpreter interpreter) {
        register(view, interpreter);
    }

    public void bindTheme(View view, TagInterpreter interpreter) {
        register(view, interpreter);
    }

    public void setTagInterpreter(View view, TagInterpreter interpreter) {
        register(view, interpreter);
    }

    public void releaseTheme(View view) {
        registered.remove(view);
    }

    /** Gives the view a tag and the interpreter that handles it (see DialogTags). */
    public void setTag(View view, TagInterpreter interpreter, String tag) {
        view.setTag(tag);
        register(view, interpreter);
    }

    public void setViewTag(View view, TagInterpreter interpreter, String tag) {
        setTag(view, interpreter, tag);
    }

    public void applyTag(View view, TagInterpreter interpreter, String tag) {
        setTag(view, interpreter, tag);
    }

    public void applyStyle(View view, TagInterpreter interpreter, String tag) {
        setTag(view, interpreter, tag);
    }

    public void setSkinTag(View view, TagInterpreter interpreter, String tag) {
        setTag(view, interpreter, tag);
    }
}
