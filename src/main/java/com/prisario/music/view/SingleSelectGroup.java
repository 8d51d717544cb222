package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of options of which one is selected. A tap on a child selects it unless the listener
 * intercepts it; {@link #setSelectIndex} selects without telling the listener.
 */
public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    /** Listener of a {@link SingleSelectGroup}. */
    public interface OnSingleSelectListener {
        /** @return true to refuse the selection */
        boolean onSingleSelectIntercept(ViewGroup group, View child, int index);

        void onSingleSelected(ViewGroup group, View child, int index);
    }

    private OnSingleSelectListener listener;
    private int selectIndex = -1;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this);
        child.setSelected(indexOfChild(child) == selectIndex);
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View child) {
        int index = indexOfChild(child);
        if (index < 0 || (listener != null && listener.onSingleSelectIntercept(this, child, index))) {
            return;
        }
        setSelectIndex(index);
        if (listener != null) {
            listener.onSingleSelected(this, child, index);
        }
    }
}
