package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import desklyric.DeskLyricManager;

/** The settings row of the desktop lyric: shows whether it is on, and a tap turns it on or off. */
public class PreferenceDeskLrcItemView extends PreferenceItemView {

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshState();
    }

    public void refreshState() {
        setSelected(DeskLyricManager.getInstance().isShown());
    }

    @Override
    public void onClick(View v) {
        DeskLyricManager.getInstance().setEnabled(!isSelected());
        refreshState();
    }
}
