/*
 * Immutable event carrying one flag: true after start, false after pause; instances come only from
 * create.
 */
package playerevent;

/**
 * The video player started or paused.
 */
public class PlayStateChangeEvent {
    private final boolean playing;

    private PlayStateChangeEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateChangeEvent create(boolean playing) {
        return new PlayStateChangeEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
