package player;

import android.view.Surface;

/**
 * Builds the output given to {@link PlayerManager#setPlayType}. The list, single and default types
 * are on-screen video that keeps the surface already set.
 */
public abstract class PlayTypeFactory {

    public static PlayType createSurface(Surface surface) {
        return new PlayType(0, surface);
    }

    public static PlayType createDefault() {
        return new PlayType(0, null);
    }

    public static PlayType createListType() {
        return createDefault();
    }

    public static PlayType createSingleType(Object ignored) {
        return createDefault();
    }

    public static PlayType createAudio() {
        return new PlayType(1, null);
    }

    public static PlayType getAudioPlayType() {
        return createAudio();
    }

    public static PlayType createFloat() {
        return new PlayType(2, null);
    }

    public static PlayType createEmpty() {
        return new PlayType(-1, null);
    }
}
