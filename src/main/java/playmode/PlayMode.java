package playmode;

/**
 * A play mode: order 1 plays in list order, 0 shuffles; repeat 1 loops the list, 0 loops the
 * current item, -1 plays the list once, 3 plays the current item once. In shuffle the player
 * keeps the play order (queue indices) here.
 */
public class PlayMode {
    private final int order;
    private final int repeat;
    private int[] shuffleOrder;

    private PlayMode(int order, int repeat) {
        this.order = order;
        this.repeat = repeat;
    }

    public static PlayMode create(int order, int repeat) {
        return new PlayMode(order, repeat);
    }

    public boolean isShuffle() {
        return order == 0;
    }

    public int getOrder() {
        return order;
    }

    public int getRepeatMode() {
        return repeat;
    }

    /** The repeat code; 3 means the player stops after the current item. */
    public int getMode() {
        return repeat;
    }

    public int getState() {
        return repeat;
    }

    public int[] getShuffleOrder() {
        return shuffleOrder;
    }

    public void setShuffleOrder(int[] shuffleOrder) {
        this.shuffleOrder = shuffleOrder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayMode && ((PlayMode) o).order == order && ((PlayMode) o).repeat == repeat;
    }

    @Override
    public int hashCode() {
        return order * 31 + repeat;
    }
}
