/*
 * Wraps a separate MediaPlayer that previews one range of a video item. setMediaItem starts async
 * preparation; onPrepared clamps the end to the duration and reports the item; togglePlayback then
 * plays from the start position. While playing, the tick polls the position every 100 ms on the
 * main thread, reports it, and at the end pauses and rewinds to the start. The prepared flag makes
 * calls before preparation do nothing.
 */
package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The preview player of the video cutter, a MediaPlayer of its own (the app's player is left
 * alone). It plays between a start and an end position and reports state and position.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public interface PlayerListener {
        void onPlayingChanged(boolean playing);

        void onPositionChanged(int position);

        void onMediaReady(MediaItem item);

        void onPlayerError();
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private MediaItem item;
    private boolean prepared;
    /**
     * The end defaults to Integer.MAX_VALUE, so the range stays open until a caller sets it or
     * onPrepared clamps it to the duration.
     */
    private int startPosition, endPosition = Integer.MAX_VALUE;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while prepared and playing; when either is false it
            // just stops.
            if (prepared && player.isPlaying()) {
                int position = player.getCurrentPosition();
                // At or past the end the preview pauses, which also removes further ticks, and
                // rewinds; listeners get the start position, not the overshoot.
                if (position >= endPosition) {
                    pause();
                    seekTo(startPosition, false);
                    position = startPosition;
                } else {
                    handler.postDelayed(this, 100);
                }
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
            }
        }
    };

    public VideoPlayer() {
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setMediaItem(MediaItem item) {
        this.item = item;
        try {
            player.setDataSource(item.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, 0, 0);
        }
    }

    public void setSurface(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void togglePlayback() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            pause();
        } else {
            // Playback outside the range is brought back first: with start 2000 and end 5000, a
            // position of 5000 or 800 seeks to 2000 before starting.
            if (player.getCurrentPosition() < startPosition || player.getCurrentPosition() >= endPosition) {
                player.seekTo(startPosition);
            }
            player.start();
            // post, not postDelayed, so the first position report comes at once.
            handler.post(tick);
            if (listener != null) {
                listener.onPlayingChanged(true);
            }
        }
    }

    /** A tap on the picture pauses a playing preview. */
    public void toggleControls() {
        if (prepared && player.isPlaying()) {
            pause();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    public void seekTo(int position, boolean ignored) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void release() {
        handler.removeCallbacks(tick);
        listener = null;
        prepared = false;
        player.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A duration of 8000 with the default end gives 8000; an end of 5000 stays 5000.
        endPosition = Math.min(endPosition, mp.getDuration());
        if (listener != null) {
            listener.onMediaReady(item);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.onPlayerError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the file's end the tick stops and listeners learn playback stopped; since the
        // position then lies at or past the clamped end, the next togglePlayback seeks back to the
        // start.
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }
}
