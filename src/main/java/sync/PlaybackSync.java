package sync;

import com.prisario.mediaplayer.service.MusicPlayService;

import session.MediaSessionHelper;
import util.AppContext;

/**
 * Keeps the media session and the playback notification in step with the video player while the
 * notification is up.
 */
public class PlaybackSync {

    private static PlaybackSync instance;

    public static synchronized PlaybackSync getInstance() {
        if (instance == null) {
            instance = new PlaybackSync();
        }
        return instance;
    }

    public boolean isActive() {
        return MusicPlayService.isRunning();
    }

    public void reset() {
        MediaSessionHelper.getInstance().update();
    }

    public void updatePlayState(int mediaType, boolean playing) {
        MediaSessionHelper.getInstance().update();
    }

    public void updateProgress(int mediaType, long position) {
        MediaSessionHelper.getInstance().update();
    }

    /** The video player is gone: the notification goes with it. */
    public void release() {
        MusicPlayService.stop(AppContext.getInstance().getContext());
    }
}
