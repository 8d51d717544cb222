package com.prisario.videoyoutube.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The black full-screen frame a web page's video is shown in; it takes every touch so nothing
 * under it reacts.
 */
class FullscreenHolder extends FrameLayout {

    FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
