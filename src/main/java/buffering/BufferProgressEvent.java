package buffering;

/**
 * How much of a stream is buffered, 0 to 100.
 */
public class BufferProgressEvent {
    private final int progress;

    private BufferProgressEvent(int progress) {
        this.progress = progress;
    }

    public static BufferProgressEvent create(int progress) {
        return new BufferProgressEvent(progress);
    }

    public int getProgress() {
        return progress;
    }
}
