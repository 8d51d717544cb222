package event;

/**
 * Playback started or paused, for music (type 0) or video (type 1).
 */
public class MusicStateEvent {
    private final boolean playing;
    private final int type;

    private MusicStateEvent(boolean playing, int type) {
        this.playing = playing;
        this.type = type;
    }

    public static MusicStateEvent create(boolean playing, int type) {
        return new MusicStateEvent(playing, type);
    }

    public static MusicStateEvent create(boolean playing) {
        return create(playing, 0);
    }

    public static MusicStateEvent of(boolean playing, int type) {
        return create(playing, type);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getType() {
        return type;
    }

    /** The state is the music player's. */
    public boolean hasPlayState() {
        return type == 0;
    }
}
