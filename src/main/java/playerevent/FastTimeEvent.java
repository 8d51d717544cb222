package playerevent;

/**
 * The seek step of the fast forward and rewind buttons changed (an index into the step list).
 */
public class FastTimeEvent {
    private final int time;

    private FastTimeEvent(int time) {
        this.time = time;
    }

    public static FastTimeEvent create(int time) {
        return new FastTimeEvent(time);
    }

    public int getTime() {
        return time;
    }

    public int getIndex() {
        return time;
    }
}
