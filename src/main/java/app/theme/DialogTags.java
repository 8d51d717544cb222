package app.theme;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import themecore.TagInterpreter;

/**
 * Interpreters for the tags that dialogs put on their views through skin.ThemeManager.setTag.
 * EDIT_TEXT handles "TAG_DIALOG_EDIT_TEXT": text and hint in the theme's text colours, the
 * underline and the selection in the theme colour.
 */
public final class DialogTags {
    public static final TagInterpreter EDIT_TEXT = (theme, tag, view) -> {
        if (!"TAG_DIALOG_EDIT_TEXT".equals(tag) || !(view instanceof TextView)) {
            return false;
        }
        TextView text = (TextView) view;
        text.setTextColor(theme.getTextColor());
        text.setHintTextColor(theme.getItemTextExtraColor());
        if (view instanceof EditText) {
            text.setHighlightColor(ColorUtils.setAlphaComponent(theme.getThemeColor(), 77));
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(theme.getThemeColor()));
        }
        return true;
    };
    public static final TagInterpreter EDIT_TEXT_STYLE = EDIT_TEXT;

    private DialogTags() {
    }
}
