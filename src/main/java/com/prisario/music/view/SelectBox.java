package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An on/off box: a tap flips its selected state. Every state set, by tap or by
 * {@link #setSelected}, is reported to the listener, with fromTouch telling the two apart.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    /** Listener of a {@link SelectBox}. */
    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromTouch, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected(), true);
    }

    @Override
    public void setSelected(boolean selected) {
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean fromTouch) {
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(this, fromTouch, selected);
        }
    }
}
