/*
 * Runs its measure specs through SquareHelper with the params set by setSquare, then lets
 * FrameLayout measure with the result. With no params, the specs pass through unchanged.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout kept at the aspect ratio of its {@link SquareHelper.SquareParams}. */
public class SquareFrameLayout extends FrameLayout {
    private SquareHelper.SquareParams square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareHelper.SquareParams params) {
        square = params;
        // Asks for a new measure so that the new ratio takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = SquareHelper.measure(square, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
