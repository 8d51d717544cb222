/*
 * Immutable event carrying the new play mode; create and of are equivalent factories that both end
 * in the private constructor.
 */
package modeevent;

import playmode.PlayMode;

/**
 * The play mode (repeat, shuffle) changed.
 */
public class ModeChangedEvent {
    private final PlayMode mode;

    private ModeChangedEvent(PlayMode mode) {
        this.mode = mode;
    }

    public static ModeChangedEvent create(PlayMode mode) {
        return new ModeChangedEvent(mode);
    }

    /**
     * Alias of create.
     */
    public static ModeChangedEvent of(PlayMode mode) {
        return create(mode);
    }

    public PlayMode getMode() {
        return mode;
    }
}
