/*
 * Draws 64 bars that point outward from a ring around the view centre. Each bar's length follows a
 * smoothed average of one slice of the captured FFT magnitudes. setEffectDrawable turns drawing on
 * or off, picks the colour and clears the levels. setFftData folds each capture into the shared
 * levels array and asks for a redraw, and onDraw reads that array.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The music visualiser around the album cover: the captured FFT magnitudes are drawn as bars
 * radiating from a ring. The effect index picks the style colour; -1 turns it off.
 */
public class EffectView extends View {
    /**
     * The effect index wraps around this table by modulo, so index 7 gets the second colour.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF4FC3F7, 0xFFFF8A65, 0xFFAED581, 0xFFBA68C8, 0xFFFFD54F};
    private static final int BARS = 64;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BARS];
    private int effectIndex = -1;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEffectDrawable(int index) {
        effectIndex = index;
        setVisibility(index < 0 ? INVISIBLE : VISIBLE);
        if (index >= 0) {
            paint.setColor(COLORS[index % COLORS.length]);
        }
        java.util.Arrays.fill(levels, 0);
        invalidate();
    }

    /** Takes the magnitudes of one capture (any length); the bars ease towards them. */
    public void setFftData(float[] fft) {
        if (effectIndex < 0 || fft == null || fft.length == 0) {
            return;
        }
        // The number of values that feed each bar. With a 1024-value capture, per is 16, so bar 3
        // averages values 48 to 63. With fewer than 64 values, per is 1, and bars past the end get
        // n = 0, a target of 0, and fade out.
        int per = Math.max(1, fft.length / BARS);
        for (int i = 0; i < BARS; i++) {
            float sum = 0;
            int n = 0;
            for (int j = i * per; j < Math.min(fft.length, (i + 1) * per); j++, n++) {
                sum += Math.abs(fft[j]);
            }
            // The average magnitude is divided by 50 and capped at 1, so an average of 25 gives a
            // level of 0.5.
            float value = n > 0 ? Math.min(1f, sum / n / 50f) : 0;
            // Keeps 60% of the old level and adds 40% of the new one. A steady target of 1
            // starting from 0 gives 0.4, then 0.64, then 0.78.
            levels[i] = levels[i] * 0.6f + value * 0.4f;
        }
        // postInvalidate can be called from any thread, so captures do not have to arrive on the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (effectIndex < 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = outer * 0.74f;
        // The stroke is half the arc length each bar gets on the inner ring, but never thinner
        // than 2 px.
        paint.setStrokeWidth(Math.max(2f, (float) (2 * Math.PI * inner / BARS) * 0.5f));
        for (int i = 0; i < BARS; i++) {
            // Subtracting π/2 points bar 0 straight up; later bars go clockwise on screen because
            // y grows downward.
            double a = 2 * Math.PI * i / BARS - Math.PI / 2;
            // Every bar is at least 2 px long, so a silent bar still shows as a dot, and a level
            // of 1 reaches the outer radius.
            float len = 2 + (outer - inner) * levels[i];
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * (inner + len), cy + sin * (inner + len), paint);
        }
    }
}
