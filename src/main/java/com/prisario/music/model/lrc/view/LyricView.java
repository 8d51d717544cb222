/*
 * Draws a lyric as a column of text lines centred in the view, with the current line bold in
 * currentColor and the others in normalColor. setCurrentTime maps a play position to a line index
 * and redraws only when that index changes. onDraw then places each line whole line heights above
 * or below the vertical centre. When there are no lines, a single centred "empty" message is drawn
 * instead.
 */
package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.lyric.Lyric;
import online.video.hd.videoplayer.R;

/**
 * The scrolling lyrics of the music screen: the line of the play position is centred in the
 * current-line colour, its neighbours are shown faded above and below.
 */
public class LyricView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Lyric lyric;
    private int currentColor = 0xFFFFFFFF;
    /**
     * normalColor is currentColor at half alpha; setCurrentTextColor keeps the two in step.
     */
    private int normalColor = 0x80FFFFFF;
    private int current = -1;
    private float textSize;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** The lyric to show; null or an empty lyric shows "no lyrics". */
    public void setLyric(Lyric lyric) {
        this.lyric = lyric;
        current = -1;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        // Converts sp to pixels with the display's scaled density, for example 16 sp at density
        // 2.0 gives 32 px; textSize also sets the line spacing in onDraw.
        textSize = sp * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        // Keeps the RGB and forces alpha to 0x80, for example 0xFFFFCF4D gives 0x80FFCF4D.
        normalColor = (color & 0x00FFFFFF) | 0x80000000;
        invalidate();
    }

    /** The play position in ms. */
    public void setCurrentTime(int position) {
        int index = lyric != null && !lyric.isEmpty() ? lyric.indexAt(position) : -1;
        // Equal indexes skip the redraw, so positions within the same line cost nothing.
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        List<Lyric.Line> lines = lyric != null ? lyric.getLines() : null;
        if (lines == null || lines.isEmpty()) {
            paint.setColor(normalColor);
            paint.setFakeBoldText(false);
            canvas.drawText(getContext().getString(R.string.lyricview_empty), cx, cy, paint);
            return;
        }
        // Rows sit twice the text size apart; with 32 px text, line current+2 is drawn 128 px
        // below the centre.
        float lineHeight = textSize * 2f;
        int center = Math.max(0, current);
        for (int i = 0; i < lines.size(); i++) {
            float y = cy + (i - center) * lineHeight;
            // Lines more than one row outside the view are not drawn, though the loop still visits
            // every line.
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == current ? currentColor : normalColor);
            paint.setFakeBoldText(i == current);
            canvas.drawText(lines.get(i).getText(), cx, y, paint);
        }
    }
}
