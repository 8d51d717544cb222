package themecore;

import android.view.View;

/** Themes one view by the tag it carries; returns true when the tag was handled. */
public interface TagInterpreter {
    boolean interpretTag(Theme theme, Object tag, View view);
}
