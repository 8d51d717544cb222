/*
 * Immutable event pairing a completion flag with the DisplayState where the item was shown; both
 * are fixed at create and returned unchanged by the getters, so receivers can branch on the
 * display.
 */
package playerevent;

import player.DisplayState;

/**
 * The playing item reached its end; where it was shown.
 */
public class MediaPlayCompleteEvent {
    private final boolean completed;
    private final DisplayState display;

    private MediaPlayCompleteEvent(boolean completed, DisplayState display) {
        this.completed = completed;
        this.display = display;
    }

    public static MediaPlayCompleteEvent create(boolean completed, DisplayState display) {
        return new MediaPlayCompleteEvent(completed, display);
    }

    public boolean isCompleted() {
        return completed;
    }

    public DisplayState getDisplay() {
        return display;
    }
}
