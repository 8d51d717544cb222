package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An icon button of the video player's top bar: a round pressed highlight with the icon in the
 * middle. The icon comes from android:src or {@link #setIcon}.
 */
public class PlayTopIconView extends FrameLayout {
    private final ImageView imageView;

    public PlayTopIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setDuplicateParentStateEnabled(true);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        int icon = a.getResourceId(0, 0);
        a.recycle();
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
        setClickable(true);
        TypedArray b = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
        setForeground(b.getDrawable(0));
        b.recycle();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setIcon(int resId) {
        imageView.setImageResource(resId);
    }
}
