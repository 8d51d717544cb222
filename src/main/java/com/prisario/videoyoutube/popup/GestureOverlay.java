package com.prisario.videoyoutube.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The value shown in the middle of the player while a swipe changes it: the mode tells which
 * swipe holds the overlay (0 brightness, 1 volume, 2 seek; -1 none yet), the text the level or the
 * seek target in percent.
 */
public class GestureOverlay extends PopupWindow {
    private final TextView textView;
    private int mode = -1;

    public GestureOverlay(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setContentView(textView);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setTouchable(false);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** The seek target, in percent of the duration. */
    public void setSeekProgress(int progress) {
        textView.setText(progress + "%");
    }

    /** A brightness or volume level out of max. */
    public void setLevel(int value, int max) {
        textView.setText((max > 0 ? value * 100 / max : 0) + "%");
    }
}
