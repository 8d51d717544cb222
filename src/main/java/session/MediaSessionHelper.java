/*
 * A lazily created singleton holds one MediaSession built on the app context and serves as its own
 * callback. Each transport command (play, pause, stop, skip, seek) goes to the PlayerManager
 * singleton. Outward, update() copies the player's state, position, speed and current item into
 * the session; apart from attach, the session changes only when a caller invokes update().
 */
package session;

import android.app.Activity;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;

import player.PlayerManager;
import util.AppContext;

/**
 * The media session of the player: media buttons, the lock screen and the notification drive the
 * player through it, and it shows the playing item and state.
 */
public class MediaSessionHelper extends MediaSession.Callback {

    private static MediaSessionHelper instance;
    private final MediaSession session;

    private MediaSessionHelper() {
        session = new MediaSession(AppContext.getInstance().getContext(), "player");
        session.setCallback(this);
        // Active at once, so the system can route media buttons here from the first getInstance
        // call.
        session.setActive(true);
    }

    public static synchronized MediaSessionHelper getInstance() {
        if (instance == null) {
            instance = new MediaSessionHelper();
        }
        return instance;
    }

    /** The activity's volume keys and media keys go to this session. */
    public void attach(Activity activity, Bundle savedInstanceState) {
        activity.setMediaController(new MediaController(activity, session.getSessionToken()));
        // Pushes the current state right away, so the new controller does not start from an empty
        // session.
        update();
    }

    public MediaSession.Token getToken() {
        return session.getSessionToken();
    }

    /** Shows the current item and play state. */
    public void update() {
        PlayerManager player = PlayerManager.getInstance();
        MediaItem item = player.getCurrentItem();
        // Speed is 0 while paused, so the system does not advance the shown position. The action
        // mask is the same in every state.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO)
                .setState(player.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        player.getCurrentPosition(), player.isPlaying() ? player.getSpeed() : 0f).build());
        // With no current item the previous metadata stays in place.
        if (item != null) {
            session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, item.getTitle())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, item.getArtist())
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, item.getDuration()).build());
        }
    }

    @Override
    public void onPlay() {
        PlayerManager.getInstance().play();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance().pause();
    }

    @Override
    public void onStop() {
        // Stop only pauses, so the current item and position are kept.
        PlayerManager.getInstance().pause();
    }

    @Override
    public void onSkipToNext() {
        PlayerManager.getInstance().next();
    }

    @Override
    public void onSkipToPrevious() {
        PlayerManager.getInstance().previous();
    }

    @Override
    public void onSeekTo(long pos) {
        // Narrowed to int for seekTo; a position above Integer.MAX_VALUE would wrap to a negative
        // value.
        PlayerManager.getInstance().seekTo((int) pos);
    }
}
