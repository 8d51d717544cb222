package update;

/**
 * The result of an update check: whether a newer version is out.
 */
public class UpdateStatusEvent {
    private final boolean newVersion;

    public UpdateStatusEvent(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
