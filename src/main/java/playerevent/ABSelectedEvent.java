/*
 * Immutable bus event holding the A and B points of a repeat range in milliseconds; the
 * constructor is private, so instances come only from create.
 */
package playerevent;

/**
 * The A-B repeat range (milliseconds) was set.
 */
public class ABSelectedEvent {
    private final int start;
    private final int end;

    private ABSelectedEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static ABSelectedEvent create(int start, int end) {
        return new ABSelectedEvent(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
