/*
 * Puts a clear icon in the right compound-drawable slot while the field has text and is enabled,
 * and updates it after every text change through its own TextWatcher. Touches on the icon area are
 * consumed, and the text is cleared when the finger lifts there.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field with a clear button at its end while it holds text; tapping the button empties it. */
public class AutoClearEditText extends AppCompatEditText implements TextWatcher {
    private final Drawable clearIcon;

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds must be set because setCompoundDrawables uses them as given; 20 dp is 60 px at
        // density 3.
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // Slots 0, 1 and 3 are kept; only slot 2, the right one, is swapped.
        setCompoundDrawables(d[0], d[1], length() > 0 && isEnabled() ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the icon's width inside the right padding out to the right edge;
        // a width of 500, padding of 20 and icon width of 60 give x ≥ 420.
        if (getCompoundDrawables()[2] != null && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event in that area is consumed, so a tap on the icon never reaches the field's
            // own touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This also runs after setText(""), which removes the icon again.
        updateIcon();
    }
}
