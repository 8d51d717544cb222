/*
 * Reads the text of an EditText and styles the box. setTextColors, applyColors and setEditColors
 * all lead to setColors, which derives the hint and selection colours by replacing the alpha byte
 * of the text and accent colours.
 */
package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import app.videoplayer.prefs.EditTextUtil;

/**
 * Edit box text, length limit and colours.
 */
public class EditTextHelper {

    /** The text, trimmed if asked; never null. */
    public static String getText(EditText editText, boolean trim) {
        // getText() is checked for null before toString, so a box without text gives "" instead of
        // throwing.
        String s = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? s.trim() : s;
    }

    public static void setMaxLength(EditText editText, int max) {
        // setFilters replaces any filters already on the box, so this length filter becomes its
        // only one.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /** Text colour, hint at half of it, underline and selection in the accent colour. */
    public static void setColors(EditText editText, int textColor, int accent) {
        editText.setTextColor(textColor);
        // Keeps the RGB of the text colour and sets its alpha to 0x80 (128 of 255): 0xFF202020
        // becomes 0x80202020.
        editText.setHintTextColor((textColor & 0x00FFFFFF) | 0x80000000);
        // Alpha 0x66 is 102 of 255, about 40%: the accent 0xFF2196F3 becomes the selection colour
        // 0x662196F3.
        editText.setHighlightColor((accent & 0x00FFFFFF) | 0x66000000);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accent));
        setCursorColor(editText, accent);
    }

    public static void setTextColors(EditText editText, int textColor, int accent) {
        setColors(editText, textColor, accent);
    }

    public static void applyColors(EditText editText, int textColor, int accent) {
        setColors(editText, textColor, accent);
    }

    public static void setEditColors(EditText editText, int textColor, int accent) {
        setColors(editText, textColor, accent);
    }

    public static void setCursorColor(EditText editText, int color) {
        EditTextUtil.setCursorColor(editText, color);
    }
}
