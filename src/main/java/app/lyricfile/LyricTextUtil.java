package app.lyricfile;

import java.util.Locale;

import app.lyric.Lyric;

/**
 * A lyric as .lrc text, for editing: timed lines keep their "[mm:ss.xx]" stamps.
 */
public abstract class LyricTextUtil {

    public static String toText(Lyric lyric) {
        if (lyric == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Lyric.Line line : lyric.getLines()) {
            long t = line.getTime();
            if (t >= 0) {
                sb.append(String.format(Locale.US, "[%02d:%02d.%02d]", t / 60000, t / 1000 % 60, t % 1000 / 10));
            }
            sb.append(line.getText()).append('\n');
        }
        return sb.toString();
    }
}
