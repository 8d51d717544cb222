/*
 * Mirrors OvalOverlayLeftView: fills a translucent white band on the right edge, or the left edge
 * under RTL, bounded by a curve that bulges toward the centre. onDraw rebuilds the path on every
 * draw from the view size, and the screen width sets the curve depth.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import util.ScreenUtils;

public class OvalOverlayRightView extends View {

    private Paint paint;

    private Context context;

    private void initPaint() {
        paint = new Paint();
        // An alpha of 0x33 gives roughly 20% opaque white, the same as the left overlay.
        paint.setColor(0x33ffffff);
        // 设置描边的粗细
        paint.setStrokeWidth(5);
        //描边种类
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        Path path = new Path();

        if (isRtl()) {
            path.lineTo(0, 0);
            path.lineTo(width / 4, 0);
            path.quadTo(width / 4 + ScreenUtils.getScreenWidth(context) / 4, height / 2,
                width / 4, height);
            path.lineTo(width * 4 / 16, height);
            path.lineTo(0, height);
        } else {
            path.moveTo(width, 0);
            path.lineTo(width * 3 / 4, 0);
            // The control x subtracts a quarter of the screen width. With width 400, height 800
            // and screen 1080, the curve runs from (300,0) through control (30,400) to (300,800)
            // and reaches x 165 at mid-height.
            path.quadTo(width * 3 / 4 - ScreenUtils.getScreenWidth(context) / 4, height / 2,
                width * 3 / 4, height);
            path.lineTo(width * 3 / 4, height);
            path.lineTo(width, height);
        }
        path.close();

        // 绘制
        canvas.drawPath(path, paint);
    }
}
