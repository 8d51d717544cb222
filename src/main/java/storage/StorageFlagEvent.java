package storage;

/** Posted by the main screen on resume: whether all-files access is still missing. */
public class StorageFlagEvent {
    private final boolean missing;
    private final boolean requested;

    private StorageFlagEvent(boolean missing, boolean requested) {
        this.missing = missing;
        this.requested = requested;
    }

    public static StorageFlagEvent of(boolean missing, boolean requested) {
        return new StorageFlagEvent(missing, requested);
    }
}
