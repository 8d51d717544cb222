package lyricsearch;

import lyricmodel.LyricItem;

/**
 * Hears a lyric lookup: asked first whether to run it, told when it starts and what it found
 * (an item of type -1 without lines when nothing), on the main thread.
 */
public interface LyricSearchListener {
    boolean shouldSearch(LyricSearchRequest request);

    void onSearchStart(LyricSearchRequest request);

    void onLyricFound(LyricSearchRequest request, LyricItem lyric);
}
