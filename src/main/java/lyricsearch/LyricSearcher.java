package lyricsearch;

import android.os.Handler;
import android.os.Looper;

import lyric.LyricLoader;
import lyricmodel.LyricItem;
import thread.ThreadPool;

/**
 * Looks up the lyric an item has on the device (see {@link LyricLoader#find}).
 */
public abstract class LyricSearcher {

    public static void search(final LyricSearchRequest request, final LyricSearchListener listener) {
        if (!listener.shouldSearch(request)) {
            return;
        }
        listener.onSearchStart(request);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LyricItem lyric = LyricLoader.find(request.getMediaItem());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLyricFound(request, lyric);
                    }
                });
            }
        });
    }
}
