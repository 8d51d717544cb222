package player;

/**
 * Which bar or screen shows the playing item: 0 nothing, 1 the full-screen video player,
 * 3 a video played elsewhere (float window, video bar), 4 music or audio (music bar),
 * 5 playback waits for the open permission. getType and getMode read the same value.
 */
public class DisplayState {
    private final int type;

    public DisplayState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return type;
    }
}
