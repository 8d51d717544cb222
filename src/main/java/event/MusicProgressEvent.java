/*
 * Immutable carrier of one play position: create and of both build it, and getProgress and
 * getPosition both return the same stored int.
 */
package event;

/**
 * The play position, in milliseconds.
 */
public class MusicProgressEvent {
    private final int progress;

    private MusicProgressEvent(int progress) {
        this.progress = progress;
    }

    public static MusicProgressEvent create(int progress) {
        return new MusicProgressEvent(progress);
    }

    public static MusicProgressEvent of(int progress) {
        return create(progress);
    }

    public int getProgress() {
        return progress;
    }

    public int getPosition() {
        return progress;
    }
}
