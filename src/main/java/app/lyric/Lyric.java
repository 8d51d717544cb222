/*
 * Turns .lrc text into Line objects and finds the line for a playback time. parse is static and
 * returns the list that the constructor then stores as given. indexAt walks that list in order, so
 * it relies on the ascending times that parse produces for timed lyrics.
 */
package app.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics of an item, read from an .lrc file: timed lines ("[mm:ss.xx]text", several stamps per
 * line allowed) in time order; a file without stamps gives untimed lines. Type 0 is the .lrc beside
 * the media file, 5 a file the user chose or wrote.
 */
public class Lyric {

    public static class Line {
        private final long time;
        private final String text;

        public Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        /** Start in ms, -1 when untimed. */
        public long getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Captures minutes, seconds and an optional fraction after '.' or ':'. "[03:15]" and
     * "[03:15.42]" both match.
     */
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private final String path;
    private final int type;
    private final List<Line> lines;

    /**
     * The list is kept as passed, not copied. getLines hands out that same list.
     */
    public Lyric(String path, int type, List<Line> lines) {
        this.path = path;
        this.type = type;
        this.lines = lines;
    }

    public static List<Line> parse(String text) {
        List<Line> lines = new ArrayList<>();
        boolean timed = false;
        // Splits on LF or CRLF, so files from either line-ending convention parse alike.
        for (String raw : text.split("\\r?\\n")) {
            Matcher m = STAMP.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only stamps packed together at the start of a line count. In
            // "[00:01][00:02]a[00:03]" the first two are read, and the body becomes "a[00:03]".
            while (m.find() && m.start() == end) {
                String frac = m.group(3) == null ? "0" : m.group(3);
                // The fraction is scaled to milliseconds by its digit count. "[01:02.5]" gives
                // 60000 + 2000 + 5×100 = 62500, and ".50" and ".500" also add 500. With four
                // digits such as ".1234", the scale is 0.1 and the cast gives 123.
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                        + (long) (Integer.parseInt(frac) * Math.pow(10, 3 - frac.length()));
                times.add(ms);
                end = m.end();
            }
            // The trimmed text after the stamps is shared by every stamp on the line.
            // "[00:10][00:40]chorus" gives two lines with the same text.
            String body = raw.substring(end).trim();
            if (!times.isEmpty()) {
                timed = true;
                for (long t : times) {
                    lines.add(new Line(t, body));
                }
            } else if (!body.isEmpty() && !body.matches("\\[[a-zA-Z]+:.*]")) {
                lines.add(new Line(-1, body));
            }
        }
        // Once any stamp is seen, untimed lines are dropped and the rest are sorted ascending. The
        // sort is stable, so lines with equal times keep their file order.
        if (timed) {
            List<Line> timedLines = new ArrayList<>();
            for (Line line : lines) {
                if (line.time >= 0) {
                    timedLines.add(line);
                }
            }
            Collections.sort(timedLines, new Comparator<Line>() {
                @Override
                public int compare(Line a, Line b) {
                    return Long.compare(a.time, b.time);
                }
            });
            return timedLines;
        }
        // With no stamps at all, lines stay in file order, each with time -1.
        return lines;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public List<Line> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public int length() {
        return lines.size();
    }

    /** The line showing at the time (ms), -1 before the first. */
    public int indexAt(long time) {
        int index = -1;
        // The scan stops at the first line starting after time. For lines at 0, 5000 and 9000 ms,
        // time 6000 gives 1 and time -5 gives -1. For untimed lines, where every time is -1, any
        // time of -1 or more gives the last index.
        for (int i = 0; i < lines.size() && lines.get(i).time <= time; i++) {
            index = i;
        }
        return index;
    }
}
