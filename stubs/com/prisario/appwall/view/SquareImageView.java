// Stands in for com.prisario.appwall.view.SquareImageView of the maker's app-wall library (not
// published): an image view whose height follows its width.
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as tall as its width times the ratio (1 by default: square).
 */
public class SquareImageView extends ImageView {

    private float ratio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * ratio));
    }
}
