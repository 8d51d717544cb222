/*
 * Builds the frame strip for the video cutter. bind reads up to ten frames on the shared pool,
 * scales each to 120 pixels high, draws it into its slot of one RGB_565 bitmap, and posts the
 * result to the main thread. release sets a volatile flag that ends the frame loop early and stops
 * the listener from being called. Unreadable frames are skipped, and status 1 is sent only when
 * none was read.
 */
package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;

import thread.ThreadPool;

/**
 * The frame strip of the video cutter: ten frames across the video, read in the background and
 * joined side by side for the range view.
 */
public class VideoController {

    public interface ControllerListener {
        /** status 0: the strip is ready; 1: no frame could be read (bitmap null). */
        void onThumbnailReady(int status, MediaItem item, Bitmap thumbnail);
    }

    private static final int FRAMES = 10;
    private ControllerListener listener;
    private volatile boolean released;

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void bind(VideoCutRangeView view, final MediaItem item) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap strip = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(item.getPath());
                    long duration = item.getDuration() > 0 ? item.getDuration() : 1;
                    for (int i = 0; i < FRAMES && !released; i++) {
                        // Frame i is read at i tenths of the duration, in microseconds: for a
                        // 60000 ms video, frame 3 is read at 18,000,000 µs. A duration of 0 or
                        // less becomes 1, so the times stay defined.
                        Bitmap frame = retriever.getFrameAtTime(duration * 1000L * i / FRAMES, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame == null) {
                            continue;
                        }
                        // Width keeps the frame's aspect at 120 pixels high, so a 1920x1080 frame
                        // gives 213. The strip is sized from the first frame read, and each frame
                        // goes at i times its own width.
                        int h = 120, w = Math.max(1, frame.getWidth() * h / Math.max(1, frame.getHeight()));
                        if (strip == null) {
                            strip = Bitmap.createBitmap(w * FRAMES, h, Bitmap.Config.RGB_565);
                        }
                        new Canvas(strip).drawBitmap(frame, null, new Rect(i * w, 0, (i + 1) * w, h), null);
                        frame.recycle();
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap result = strip;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onThumbnailReady(result == null ? 1 : 0, item, result);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
