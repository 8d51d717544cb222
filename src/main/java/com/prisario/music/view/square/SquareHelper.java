package com.prisario.music.view.square;

import android.view.View;

/**
 * Measures a view to a fixed aspect ratio (width / height). Mode 0 takes the width as given and
 * derives the height; mode 1 takes the height and derives the width. The derived side never
 * exceeds what the parent offers.
 */
public final class SquareHelper {

    /** A mode and a width/height ratio. */
    public static final class SquareParams {
        final int mode;
        final float ratio;

        SquareParams(int mode, float ratio) {
            this.mode = mode;
            this.ratio = ratio;
        }
    }

    private SquareHelper() {
    }

    public static SquareParams create(int mode, float ratio) {
        return new SquareParams(mode, ratio);
    }

    /** @return the {width, height} measure specs to use */
    static int[] measure(SquareParams params, int widthSpec, int heightSpec) {
        if (params == null || params.ratio <= 0) {
            return new int[]{widthSpec, heightSpec};
        }
        int width = View.MeasureSpec.getSize(widthSpec), height = View.MeasureSpec.getSize(heightSpec);
        boolean heightBound = View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED;
        boolean widthBound = View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED;
        if (params.mode == 0) {
            height = (int) (width / params.ratio);
            if (heightBound && height > View.MeasureSpec.getSize(heightSpec)) {
                height = View.MeasureSpec.getSize(heightSpec);
                width = (int) (height * params.ratio);
            }
        } else {
            width = (int) (height * params.ratio);
            if (widthBound && width > View.MeasureSpec.getSize(widthSpec)) {
                width = View.MeasureSpec.getSize(widthSpec);
                height = (int) (width / params.ratio);
            }
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
