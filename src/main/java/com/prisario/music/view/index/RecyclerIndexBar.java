/*
 * Splits the view's height inside its padding into one equal cell per letter, draws each letter
 * centred in its cell, and maps a touch's Y position to a cell. setLetters replaces the letters
 * and clears the highlight. While the finger moves, the listener is told only when the cell under
 * it changes. Lifting or cancelling clears the highlight without telling the listener.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The A-Z strip beside a list: touching or sliding over a letter reports it; the touched letter is highlighted. */
public class RecyclerIndexBar extends View {

    /** Told which letter the finger is on. */
    public interface OnIndexTouchListener {
        void onIndexTouched(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private int selectColor = 0xFF2196F3;
    private int textColor = 0xFFFFFFFF;
    private int touched = -1;
    private OnIndexTouchListener listener;

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 is multiplied by scaledDensity, so the letter size follows the user's font scale like
        // 11sp.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Colours of the touched letter and of the others. */
    public void setColors(int selectColor, int textColor) {
        this.selectColor = selectColor;
        this.textColor = textColor;
        invalidate();
    }

    void setLetters(List<String> list) {
        letters.clear();
        letters.addAll(list);
        touched = -1;
        invalidate();
    }

    void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (20 * getResources().getDisplayMetrics().density);
        // The width wants 20dp unless the parent's spec forces another size; the height comes
        // straight from the spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float cell() {
        // Is 0 when there are no letters, which onDraw and onTouchEvent guard before using it.
        return letters.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touched ? selectColor : textColor);
            // Subtracting half of ascent plus descent moves the baseline so the glyph sits centred
            // in its cell.
            canvas.drawText(letters.get(i), getWidth() / 2f, getPaddingTop() + cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the gesture once the finger lands on the
            // bar.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Positions above or below the bar clamp to the first or last letter. For example, with 10
        // letters in 300 px and no padding, each cell is 30 px, so y = 95 gives index 3.
        int index = Math.max(0, Math.min(letters.size() - 1, (int) ((event.getY() - getPaddingTop()) / cell())));
        // Sliding inside the same cell neither redraws nor calls the listener again.
        if (index != touched) {
            touched = index;
            invalidate();
            if (listener != null) {
                listener.onIndexTouched(letters.get(index));
            }
        }
        return true;
    }
}
