package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** The equalizer's on/off switch: a rounded track with a knob, in the select colour when on. */
public class EqualizerToggleButton extends SelectBox {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int selectColor = 0xFF2196F3;

    public EqualizerToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = Math.min(getHeight(), getWidth() / 2f);
        float top = (getHeight() - h) / 2f;
        rect.set(0, top, getWidth(), top + h);
        boolean on = isSelected();
        paint.setColor(on ? selectColor : 0xFF5A5A5A);
        if (!isEnabled()) {
            paint.setAlpha(110);
        }
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2f - h / 8f;
        canvas.drawCircle(on ? getWidth() - h / 2f : h / 2f, top + h / 2f, r, paint);
    }
}
