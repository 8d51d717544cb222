package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gift (app wall) button of the title bars and menus. The app wall itself is a stand-in that
 * offers nothing, so the button opens nothing; {@link #refresh} gives it a short wiggle to draw
 * the eye when it is shown.
 */
public class AppWallView extends AppCompatImageView {

    public AppWallView(Context context) {
        this(context, null);
    }

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_menu_info_details);
        }
    }

    public void refresh() {
        if (!isShown()) {
            return;
        }
        RotateAnimation wiggle = new RotateAnimation(-12f, 12f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wiggle.setDuration(120);
        wiggle.setRepeatCount(5);
        wiggle.setRepeatMode(Animation.REVERSE);
        startAnimation(wiggle);
    }
}
