package event;

/**
 * The play queue of a media type (0 audio, 1 video) was changed.
 */
public class QueueUpdateEvent {
    private final int type;

    public QueueUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
