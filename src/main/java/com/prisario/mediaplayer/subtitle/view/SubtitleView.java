/*
 * Parses an SRT or WebVTT file into parallel lists of start/end milliseconds and HTML-formatted
 * lines, and setCurrentTime shows the line whose span holds the position. updateText bypasses
 * those lists to show a line handed in directly. The styling setters adjust the TextView itself,
 * and onDraw paints an outline pass beneath the normal text when a border width is set.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the subtitle line of the current play position. An external subtitle file (SRT or
 * WebVTT) is read into timed lines; the player's own text track can also set the text directly.
 * The text can have an outline (border) and a shadow.
 */
public class SubtitleView extends AppCompatTextView {
    /**
     * Matches a cue timing line: hours:minutes:seconds, a comma or dot, and 1-3 fraction digits on
     * each side of the arrow; groups 1-4 are the start and groups 5-8 the end.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");
    /**
     * times.get(i) and lines.get(i) belong to the same cue; add keeps them in step.
     */
    private final List<int[]> times = new ArrayList<>();
    private final List<CharSequence> lines = new ArrayList<>();
    private MediaItem mediaItem;
    private boolean playing;
    private float borderWidth;
    private int borderColor;
    private boolean drawingBorder;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The subtitle file of item (null for none); it is read at once. */
    public void setSubtitle(MediaItem item, File subtitle) {
        mediaItem = item;
        times.clear();
        lines.clear();
        // Everything from the previous file is dropped first, so a missing file leaves no stale
        // lines.
        setText(null);
        if (subtitle == null || !subtitle.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(subtitle), StandardCharsets.UTF_8))) {
            String line;
            int[] time = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                // A timing line closes the cue being collected and opens a new one, and a blank
                // line closes it without opening one; text is kept only inside an open cue, so SRT
                // index numbers after a blank line and a WebVTT header are skipped.
                if (m.find()) {
                    add(time, text);
                    time = new int[]{ms(m, 1), ms(m, 5)};
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    add(time, text);
                    time = null;
                    text.setLength(0);
                } else if (time != null) {
                    // The text lines of one cue are joined with <br>, which Html.fromHtml turns
                    // into line breaks.
                    text.append(text.length() > 0 ? "<br>" : "").append(line.trim());
                }
            }
            // The file may end without a blank line, so the last cue is flushed here.
            add(time, text);
        } catch (Exception e) {
            // Any read or parse failure leaves no partial subtitle.
            times.clear();
            lines.clear();
        }
    }

    private void add(int[] time, StringBuilder text) {
        // A cue with a timing but no text is not stored.
        if (time != null && text.length() > 0) {
            times.add(time);
            lines.add(Html.fromHtml(text.toString()));
        }
    }

    private static int ms(Matcher m, int group) {
        // The fraction is padded on the right to three digits, so ",5" means 500 ms; for example,
        // 00:01:02,5 gives ((0*60+1)*60+2)*1000+500 = 62500.
        String frac = (m.group(group + 3) + "00").substring(0, 3);
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(frac);
    }

    /** Shows the line of the file subtitle at position (ms). */
    public void setCurrentTime(int position) {
        if (times.isEmpty()) {
            return;
        }
        CharSequence text = null;
        // Linear scan with inclusive bounds where the first match wins, so with overlapping cues
        // the earlier one in the file is shown; a position between cues leaves text null, which
        // clears the view.
        for (int i = 0; i < times.size(); i++) {
            if (position >= times.get(i)[0] && position <= times.get(i)[1]) {
                text = lines.get(i);
                break;
            }
        }
        // Comparing string forms avoids setting the same line again on every position update.
        if (!String.valueOf(text).equals(String.valueOf(getText()))) {
            setText(text);
        }
    }

    /** Shows a line from the player's own text track. */
    public void updateText(String value) {
        // Newlines become <br> because fromHtml treats a raw newline as plain whitespace.
        setText(value != null ? Html.fromHtml(value.replace("\n", "<br>")) : null);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setColors(int textColor, int backgroundColor) {
        setTextColor(textColor);
        setBackgroundColor(backgroundColor);
    }

    public void setBorder(float width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    public void setShadow(float radius, int color) {
        // The shadow is offset half the radius down and right, so radius 4 gives offsets of 2 and
        // 2; radius 0 uses colour 0, so no shadow shows.
        setShadowLayer(radius, radius / 2f, radius / 2f, radius > 0 ? color : 0);
    }

    /** @param margin the gap below the text, in pixels */
    public void setStyle(int margin, boolean bold) {
        // Only the bottom padding changes, so the margin lifts the text off the bottom edge.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), margin);
        setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn twice: first as a stroke in the border colour, then the normal fill on
        // top, so the outline shows around the glyphs.
        if (borderWidth > 0 && getText() != null && getText().length() > 0) {
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            // setTextColor invalidates the view; the flag turns invalidate into a no-op during
            // this pass, so swapping colours inside onDraw doesn't request another frame.
            drawingBorder = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            setTextColor(borderColor);
            super.onDraw(canvas);
            // Paint style and text colour are restored before the second pass.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingBorder = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingBorder) {
            super.invalidate();
        }
    }
}
