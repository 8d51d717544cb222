/*
 * Search box that inflates a layout reusing the Material search view ids. It opens with focus and
 * the soft keyboard, and reports edits and submissions to an OnQueryTextListener. Every text
 * change toggles the clear button and forwards the new text; the search or done IME action submits
 * the current text. The constructor calls applyTheme once to colour the text, hint, selection
 * highlight, search plate background and clear button.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import themecore.Theme;
import skin.ThemeManager;

import util.DrawableUtils;
import util.EditTextHelper;
import util.ViewUtils;
import util.KeyboardUtil;

import online.video.hd.videoplayer.R;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener {

    private ImageView closeButton;
    private EditText editText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void onSubmit() {
        // Nothing is submitted until a listener is set. Submission sends the raw text, even when
        // it is empty.
        if (listener != null) {
            listener.onQueryTextSubmit(editText.getText().toString());
        }
    }

    private void applyTheme(Theme theme) {
        int textColor = theme.getTextColor();
        editText.setTextColor(textColor);
        editText.setHintTextColor(theme.getHintColor());
        // An alpha of 77 out of 255 gives the selection highlight about 30% of the accent colour.
        editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getAccentColor(), 77));
        // The background drawable is chosen from the ThemeManager's current theme, while the tint
        // uses the passed theme. The constructor passes the current theme, so the two agree there.
        Drawable drawable = getResources().getDrawable(ThemeManager.getInstance().getCurrentTheme()
            .isLightTheme() ? R.drawable.edit_text_bg : R.drawable.edit_text_white_bg);
        androidx.core.graphics.drawable.DrawableCompat.setTint(androidx.core.graphics.drawable.DrawableCompat.wrap(drawable),
            (theme.isLightTheme() ? Integer.MIN_VALUE : 0x80ffffff));
        ViewUtils.setBackground(findViewById(com.google.android.material.R.id.search_plate), drawable);
        ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(theme.getTextColor()));
        ViewUtils.setBackground(closeButton, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressedColor()));
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = findViewById(com.google.android.material.R.id.search_close_btn);
        editText = findViewById(com.google.android.material.R.id.search_src_text);
        EditTextHelper.setMaxLength(editText, 120);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.requestFocus(0);
        editText.setOnEditorActionListener(this);
        KeyboardUtil.showSoftInput(editText, context);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Clearing the text goes through the text watcher, so onTextChanged hides the button
            // and sends an empty string to the listener.
            editText.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            onSubmit();
        }
        // Returning false leaves the IME action unconsumed, so the editor's default handling still
        // runs after onSubmit.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the button's space, so the field width does not jump
        // when text appears.
        closeButton.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
        if (listener != null) {
            listener.onQueryTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * This view ignores the boolean results of both callbacks.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }
}
