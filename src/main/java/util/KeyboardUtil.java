/*
 * Opens and closes the soft keyboard through InputMethodManager. showSoftInput and hideSoftInput
 * forward to showKeyboard and hideKeyboard. Showing focuses the box first, because the input
 * method serves the focused view.
 */
package util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an edit box.
 */
public class KeyboardUtil {

    public static void showKeyboard(final EditText editText, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or no box, the call returns before touching focus.
        if (imm == null || editText == null) return;
        // Focus is taken at once, while the show request waits in the box's message queue.
        editText.requestFocus();
        // after layout, so the window can take the keyboard
        editText.post(new Runnable() {
            @Override
            public void run() {
                // SHOW_IMPLICIT marks the request as not made directly by the user, so the system
                // may decline it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void showSoftInput(EditText editText, Context context) {
        showKeyboard(editText, context);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            // Hiding goes by the window token of the box. Flag 0 hides the keyboard whether it was
            // opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(EditText editText, Context context) {
        hideKeyboard(editText, context);
    }
}
