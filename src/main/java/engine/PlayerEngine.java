/*
 * Tracks the player's state in flags. preparing is set when prepareAsync starts, prepared once the
 * current player reports ready, and playing runs from start until pause, stop, completion or
 * error. Most calls do nothing, or return 0, -1 or an empty array, until prepared. Volume,
 * balance, mute, speed and pitch are kept as fields and put back on the player: volume on prepare
 * and start, speed and pitch on start. Both the current and the next player report to this one
 * object, so listeners first check which player called.
 */
package engine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

/**
 * The one android.media.MediaPlayer of the app. It opens a path, plays, pauses, seeks, applies
 * speed, pitch, balance and mute, renders to a surface, and reports prepared, completion and error
 * to its owner (the PlayerManager). The MediaPlayer is kept across items (reset, not recreated),
 * so the audio session and the effects attached to it stay the same; a next player prepared for
 * gapless playback shares that session and takes the place of the first when its path is opened.
 */
public class PlayerEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Set by the owner through setCallback; each method is called only when a callback is set.
     */
    public interface Callback {
        void onPrepared();

        void onCompletion();

        void onError();

        void onVideoSizeChanged(int width, int height);

        void onBuffering(int percent);
    }

    private static PlayerEngine instance;
    /**
     * next is a second player prepared for the following item; nextReady turns true once it is
     * prepared and linked with setNextMediaPlayer.
     */
    private MediaPlayer player, next;
    private String nextPath;
    private boolean nextReady;
    private Callback callback;
    /**
     * Kept so open can attach it to the player again after each reset.
     */
    private Surface surface;
    private boolean prepared, preparing, playing;
    /**
     * The channel levels and fade gain are multiplied together in applyVolume.
     */
    private float speed = 1f, pitch = 1f, left = 1f, right = 1f, gain = 1f;
    private boolean muted;
    /**
     * Zero until the current player reports a size after open.
     */
    private int videoWidth, videoHeight;

    public static synchronized PlayerEngine getInstance() {
        if (instance == null) {
            instance = new PlayerEngine();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private MediaPlayer create() {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        // Every player made here, next ones included, reports to this object.
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnVideoSizeChangedListener(this);
        mp.setOnBufferingUpdateListener(this);
        return mp;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = create();
        }
        return player;
    }

    private static void setSource(MediaPlayer mp, Context context, String path) throws Exception {
        if (path.contains("://")) {
            mp.setDataSource(context, Uri.parse(path));
        } else {
            mp.setDataSource(path);
        }
    }

    /** Starts preparing the given path (file path, content:// or http URL). False if it cannot be opened. */
    public boolean open(Context context, String path) {
        // The next player shares the audio session, so audio carries on. Calling onPrepared after
        // next is cleared runs the ordinary prepared branch and tells the callback.
        if (nextReady && path.equals(nextPath)) {
            // The prepared next player takes over (at a completion the platform has already started it).
            player.release();
            player = next;
            next = null;
            nextPath = null;
            nextReady = false;
            onPrepared(player);
            return true;
        }
        // setNext drops any pending next item and its link before the reset.
        setNext(context, null);
        MediaPlayer mp = player();
        // Reset rather than release keeps the same MediaPlayer and audio session for the new path.
        mp.reset();
        prepared = false;
        playing = false;
        videoWidth = videoHeight = 0;
        try {
            setSource(mp, context, path);
            if (surface != null) {
                mp.setSurface(surface);
            }
            preparing = true;
            mp.prepareAsync();
            return true;
        } catch (Exception e) {
            // On failure prepared stays false, so start, seek and position calls do nothing until
            // another open succeeds.
            preparing = false;
            return false;
        }
    }

    /** Prepares path on a second player of the same audio session and sets it to start at the end of the current one (null: none). */
    public void setNext(Context context, String path) {
        // Asking again for the path already set keeps the player being prepared.
        if (path != null && path.equals(nextPath)) {
            return;
        }
        if (next != null) {
            // Only a ready next player was linked, so only then is the link cleared.
            if (nextReady) {
                player.setNextMediaPlayer(null);
            }
            next.release();
            next = null;
        }
        nextPath = path;
        nextReady = false;
        if (path != null) {
            next = create();
            try {
                next.setAudioSessionId(player().getAudioSessionId());
                setSource(next, context, path);
                next.prepareAsync();
            } catch (Exception e) {
                // A failed setup releases the half-made player and leaves no next path.
                setNext(context, null);
            }
        }
    }

    public int getAudioSessionId() {
        return player().getAudioSessionId();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (prepared) {
            player.start();
            playing = true;
            // Speed and volume go on after start, since a playback-params call would itself start
            // a paused player.
            applyParams();
        }
    }

    public void pause() {
        if (prepared && playing) {
            player.pause();
        }
        // Cleared even when nothing was prepared.
        playing = false;
    }

    public void stop() {
        setNext(null, null);
        if (player != null) {
            player.reset();
        }
        prepared = preparing = playing = false;
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            try {
                player.setSurface(surface);
            } catch (Exception ignored) {
            }
        }
    }

    public Surface getSurface() {
        return surface;
    }

    /** Speed and pitch (1 = normal); applied while playing, since a set speed starts a paused player. */
    public void setSpeed(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
        if (playing) {
            applyParams();
        }
    }

    private void applyParams() {
        try {
            // Skips the call when speed and pitch are normal and the player already runs at 1. A
            // speed of 1.5 is set, and a later change back to 1 is set once to restore normal
            // speed.
            if (Build.VERSION.SDK_INT >= 23 && (speed != 1f || pitch != 1f || player.getPlaybackParams().getSpeed() != 1f)) {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
            }
        } catch (Exception ignored) {
        }
        applyVolume();
    }

    /** Balance (left and right levels 0..1), a fade gain 0..1 and mute. */
    public void setBalance(float left, float right) {
        this.left = left;
        this.right = right;
        applyVolume();
    }

    public void setGain(float gain) {
        this.gain = gain;
        applyVolume();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    private void applyVolume() {
        if (player != null) {
            // Example: left 1, right 0.5 and gain 0.8 give 0.8 and 0.4; muted gives 0 on both.
            float g = muted ? 0f : gain;
            player.setVolume(left * g, right * g);
        }
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        try {
            // The platform throws for track calls in some states; such failures give an empty
            // array here and -1 below.
            return prepared ? player.getTrackInfo() : new MediaPlayer.TrackInfo[0];
        } catch (Exception e) {
            return new MediaPlayer.TrackInfo[0];
        }
    }

    public void selectTrack(int index, boolean select) {
        try {
            if (select) {
                player.selectTrack(index);
            } else {
                player.deselectTrack(index);
            }
        } catch (Exception ignored) {
        }
    }

    public int getSelectedTrack(int trackType) {
        try {
            return prepared ? player.getSelectedTrack(trackType) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public void release() {
        setNext(null, null);
        if (player != null) {
            // After release, the next call that needs a player creates a new MediaPlayer with a
            // new audio session.
            player.release();
            player = null;
        }
        prepared = preparing = playing = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A next player's prepare only links it after the current one; it leaves the flags and the
        // callback alone.
        if (mp == next) {
            nextReady = true;
            player.setNextMediaPlayer(mp);
            return;
        }
        prepared = true;
        preparing = false;
        applyVolume();
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        // Record whether a linked next player was started before the callback runs, since the
        // callback may take it over through open.
        MediaPlayer started = nextReady ? next : null;
        if (callback != null) {
            callback.onCompletion();
        }
        if (started != null && started == next) {
            setNext(null, null); // the owner went on with another item or stopped
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any error drops the next player; returning true keeps the platform from also calling
        // onCompletion.
        setNext(null, null);
        if (mp != player) {
            return true; // the next player failed: the current one plays on
        }
        prepared = preparing = playing = false;
        if (callback != null) {
            callback.onError();
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Sizes from a next player are ignored until it becomes the current one.
        if (mp != player) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        if (callback != null) {
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null && mp == player) {
            callback.onBuffering(percent);
        }
    }
}
