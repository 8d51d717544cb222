/*
 * One shared MediaPlayer is made lazily by play and reset for each new source, so listeners and
 * the surface carry over between videos. The prepared flag gates every query and control: until
 * onPrepared sets it, duration, position and size read 0, and start, pause and seekTo do nothing.
 * A surface given before play is kept and applied when the next source opens. release frees the
 * MediaPlayer and forgets the surface, so the next play builds a fresh one.
 */
package com.prisario.videoyoutube.mode.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import player.PlayerManager;

/**
 * The stream screen's player, one for the process: a MediaPlayer that opens a local item or a
 * network address, renders on the screen's surface, starts when prepared and tells the screen's
 * listeners when it is prepared, completes or fails. Starting it pauses the app's own player so
 * the two don't play at once.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Made on first use by getInstance, which is synchronized so two threads can't each make one.
     */
    private static PlayerController instance;
    private MediaPlayer player;
    private SurfaceHolder display;
    /**
     * True only between onPrepared and the next play or release; the methods below check it first,
     * and while it is false player may be null.
     */
    private boolean prepared;
    private PlayerPreparedListener preparedListener;
    private PlayerProgressListener progressListener;
    private PlayerCompletionListener completionListener;
    private PlayerErrorListener errorListener;

    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    public void setPreparedListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setProgressListener(PlayerProgressListener listener) {
        progressListener = listener;
    }

    public void setCompletionListener(PlayerCompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(PlayerErrorListener listener) {
        errorListener = listener;
    }

    /** Opens the item's file (isLocal) or the network address and prepares it. */
    public void play(String url, MediaItem item, boolean isLocal) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            // reset puts the reused player back in the idle state that setDataSource needs.
            player.reset();
        }
        prepared = false;
        try {
            player.setDataSource(isLocal ? item.getPath() : url);
            if (display != null) {
                player.setDisplay(display);
            }
            // Prepares in the background; onPrepared then starts playback, so callers don't have
            // to call start.
            player.prepareAsync();
        } catch (Exception e) {
            if (progressListener != null) {
                progressListener.onLoadFailed();
            }
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void start() {
        if (prepared) {
            pauseAppPlayer();
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        display = null;
        if (progressListener != null) {
            // The screen hears that the player is gone, also when HistoryManager releases it to
            // hand over to the float window.
            progressListener.closePlayer();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int position) {
        if (prepared) {
            // Clamped to 0..duration: seekTo(-500) goes to 0, and seekTo(90000) on a 60000 ms
            // video goes to 60000.
            player.seekTo(Math.max(0, Math.min(position, player.getDuration())));
        }
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** The position in percent of the duration (0..100). */
    public int getProgress() {
        int duration = getDuration();
        // Multiplied as a long before dividing so long positions times 100 can't overflow; 45000
        // of 180000 ms gives 25.
        return duration > 0 ? (int) (getCurrentPosition() * 100L / duration) : 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    private static void pauseAppPlayer() {
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        pauseAppPlayer();
        mp.start();
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onPlayerError(what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion as well.
        return true;
    }
}
