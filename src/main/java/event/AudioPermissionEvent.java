package event;

/**
 * The permission to read audio files was granted or taken away.
 */
public class AudioPermissionEvent {
    private final boolean granted;

    public AudioPermissionEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
