/*
 * Vertical, centred item that shows an optional icon above an optional caption, both taken from
 * resource attributes. The constructor reads both resource ids, and setupViews then creates only
 * the children whose id was given. setImage and setText later change the resource on whichever
 * children exist.
 */
package com.prisario.mediaplayer.view;

import app.ui.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;

import util.DensityUtils;

public class PlaySettingItemView extends LinearLayout {
    private int imageResId;
    private int textResId;
    private AppCompatImageView imageView;
    private TextView textView;

    public PlaySettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // -1 is the default when the attribute is missing; in that case no image view is created
        // and setImage does nothing.
        if (imageResId != -1) {
            imageView = new AppCompatImageView(context);
            // A 40dp box with 8dp padding on each side leaves 24dp for the drawable.
            int size = DensityUtils.dip2px(context, 40);
            int padding = DensityUtils.dip2px(context, 8);
            LayoutParams layoutParams = new LayoutParams(size, size);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(layoutParams);
            // Each child gets this view's tag, which the super constructor has already set from
            // XML, so code that reads a child's tag gets the item's tag.
            imageView.setTag(getTag());
            imageView.setImageResource(imageResId);
            addView(imageView);
        }
        if (textResId != -1) {
            textView = new TextView(context);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            textView.setTag(getTag());
            textView.setText(textResId);
            addView(textView);
        }
    }

    public PlaySettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of this attribute set is the image and index 1 is the caption. Both must be read
        // before setupViews, which checks them.
        TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableAttrs.PLAY_SETTING_ITEM);
        imageResId = typedArray.getResourceId(0, -1);
        textResId = typedArray.getResourceId(1, -1);
        typedArray.recycle();
        setupViews(context);
    }

    public void setImage(@DrawableRes int imageResource) {
        if (imageView != null) {
            imageView.setImageResource(imageResource);
        }
    }

    public void setText(@StringRes int textResource) {
        if (textView != null) {
            textView.setText(textResource);
        }
    }
}
