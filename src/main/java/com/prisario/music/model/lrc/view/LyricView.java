package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import online.video.hd.videoplayer.R;

/**
 * The scrolling lyrics of the music screen. It takes LRC text ([mm:ss.xx] lines), centres the
 * line of the play position in the current-line colour and shows the neighbours faded above and
 * below.
 */
public class LyricView extends View {
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private int currentColor = 0xFFFFFFFF;
    private int normalColor = 0x99FFFFFF;
    private int current = -1;
    private float textSize;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** The lyric text (LRC); null or text without time stamps shows "no lyrics". */
    public void setLyricText(String lrc) {
        times.clear();
        lines.clear();
        current = -1;
        if (lrc != null) {
            TreeMap<Integer, String> sorted = new TreeMap<>();
            for (String line : lrc.split("\\r?\\n")) {
                Matcher m = STAMP.matcher(line);
                List<Integer> stamps = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    String frac = m.group(3) != null ? (m.group(3) + "00").substring(0, 3) : "000";
                    stamps.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + Integer.parseInt(frac));
                    end = m.end();
                }
                String text = line.substring(end).trim();
                for (int t : stamps) {
                    sorted.put(t, text);
                }
            }
            for (Map.Entry<Integer, String> e : sorted.entrySet()) {
                times.add(e.getKey());
                lines.add(e.getValue());
            }
        }
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        textSize = sp * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        normalColor = (color & 0x00FFFFFF) | 0x80000000;
        invalidate();
    }

    /** The play position in ms. */
    public void setCurrentTime(int position) {
        int index = -1;
        for (int i = 0; i < times.size() && times.get(i) <= position; i++) {
            index = i;
        }
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(normalColor);
            canvas.drawText(getContext().getString(R.string.lyricview_empty), cx, cy, paint);
            return;
        }
        float lineHeight = textSize * 2f;
        int center = Math.max(0, current);
        for (int i = 0; i < lines.size(); i++) {
            float y = cy + (i - center) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == current ? currentColor : normalColor);
            paint.setFakeBoldText(i == current);
            canvas.drawText(lines.get(i), cx, y, paint);
        }
    }
}
