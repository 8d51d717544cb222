/*
 * A lookup runs in three steps. The listener may veto it synchronously, then onSearchStart fires
 * on the calling thread. The search itself runs on the thread pool, and its result is posted to
 * the main looper.
 */
package lyricsearch;

import android.os.Handler;
import android.os.Looper;

import lyric.LyricLoader;
import lyricmodel.LyricItem;
import thread.ThreadPool;

/**
 * Looks up the lyric an item has on the device (see {@link LyricLoader#find}); none is reported
 * as type -1.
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
                LyricItem found = LyricLoader.find(request.getMediaItem());
                // A null result becomes a placeholder item, so onLyricFound never receives null.
                final LyricItem lyric = found != null ? found : new LyricItem(null, -1, null);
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
