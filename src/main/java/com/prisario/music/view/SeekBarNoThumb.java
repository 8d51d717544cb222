package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A progress line without a thumb that the user cannot drag (the volume tip). */
public class SeekBarNoThumb extends SeekBar {

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawThumb(false);
        setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
