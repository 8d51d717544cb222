/*
 * Immutable bus event carrying one DisplayState. The private constructor leaves create and its
 * alias of as the only ways to build it, and all four getters return that same value.
 */
package display;

import player.DisplayState;

/**
 * Which bar or screen now shows the playing item (see {@link DisplayState}).
 */
public class MediaDisplayEvent {
    private final DisplayState display;

    private MediaDisplayEvent(DisplayState display) {
        this.display = display;
    }

    public static MediaDisplayEvent create(DisplayState display) {
        return new MediaDisplayEvent(display);
    }

    public static MediaDisplayEvent of(DisplayState display) {
        return create(display);
    }

    public DisplayState getDisplay() {
        return display;
    }

    public DisplayState getDisplayState() {
        return display;
    }

    public DisplayState getMediaDisplay() {
        return display;
    }

    public DisplayState getMedia() {
        return display;
    }
}
