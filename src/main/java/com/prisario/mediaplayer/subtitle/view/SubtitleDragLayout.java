package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Holds the subtitle and lets the user drag it up and down: the player's touch layer hands the
 * drag on through {@link #onDrag}. A drag that starts on the subtitle moves it; it stays inside
 * this layout. A new video puts it back at the bottom.
 */
public class SubtitleDragLayout extends FrameLayout {
    private final Rect hit = new Rect();
    private boolean dragging;
    private float startTranslation;
    private MediaItem mediaItem;

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param action the MotionEvent action
     * @param x,y    the touch point in this layout
     * @param offset how far the finger has moved down since it went down (negative = up)
     */
    public void onDrag(int action, float x, float y, float offset) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null || !isEnabled()) {
            dragging = false;
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                child.getHitRect(hit);
                dragging = child.getVisibility() == VISIBLE && hit.contains((int) x, (int) y);
                startTranslation = child.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float min = -child.getTop();
                    float max = getHeight() - child.getBottom();
                    child.setTranslationY(Math.max(min, Math.min(max, startTranslation + offset)));
                }
                break;
            default:
                dragging = false;
                break;
        }
    }

    /** 0 start, 1 centre, 2 end. */
    public void setAlignment(int alignment) {
        int horizontal = alignment == 0 ? Gravity.START : alignment == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | horizontal;
            child.setLayoutParams(lp);
            if (child instanceof TextView) {
                ((TextView) child).setGravity(horizontal | Gravity.CENTER_VERTICAL);
            }
        }
    }

    public void setMediaItem(MediaItem item) {
        if (item == null || !item.equals(mediaItem)) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(0);
            }
        }
        mediaItem = item;
    }
}
