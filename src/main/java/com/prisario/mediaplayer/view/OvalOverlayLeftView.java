/*
 * Fills a translucent white band along the left edge of the view, or the right edge under RTL, and
 * bounds its inner side with a curve that bulges toward the centre. onDraw builds a new path on
 * every draw from the current size, and the screen width sets how far the curve reaches.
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

public class OvalOverlayLeftView extends View {

    private Paint paint;

    private Context context;

    private void initPaint() {
        paint = new Paint();
        // An alpha of 0x33 out of 0xff keeps the white at about one fifth opacity.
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

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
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
            path.moveTo(width, 0);
            path.lineTo(width * 3 / 4, 0);
            path.quadTo(width * 3 / 4 - ScreenUtils.getScreenWidth(context) / 4, height / 2,
                width * 3 / 4, height);
            path.lineTo(width * 3 / 4, height);
            path.lineTo(width, height);
        } else {
            path.lineTo(0, 0);
            path.lineTo(width / 4, 0);
            // The control x adds a quarter of the screen width. For example, width 400, height 800
            // and screen 1080 give start (100,0), control (370,400) and end (100,800), so the
            // curve peaks at x 235 at mid-height.
            path.quadTo(width / 4 + ScreenUtils.getScreenWidth(context) / 4, height / 2,
                width / 4, height);
            path.lineTo(width * 4 / 16, height);
            path.lineTo(0, height);
        }
        path.close();

        // 绘制
        canvas.drawPath(path, paint);
    }
}
