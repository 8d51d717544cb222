package lyricmodel;

import java.util.List;

import app.lyric.Lyric;

/**
 * The lyric the lyric search found for an item (a {@link Lyric} with its file and type).
 */
public class LyricItem extends Lyric {

    public LyricItem(String path, int type, List<Line> lines) {
        super(path, type, lines);
    }
}
