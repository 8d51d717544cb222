package event;

/**
 * The "show hidden folders" setting changed.
 */
public class HiddenFoldersChangedEvent {
    private final boolean shown;

    public HiddenFoldersChangedEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
