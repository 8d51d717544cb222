package playerevent;

/**
 * A-B repeat was turned on or off.
 */
public class ABStateEvent {
    private final boolean range;

    private ABStateEvent(boolean range) {
        this.range = range;
    }

    public static ABStateEvent create(boolean range) {
        return new ABStateEvent(range);
    }

    public boolean isRange() {
        return range;
    }
}
