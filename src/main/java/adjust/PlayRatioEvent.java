package adjust;

/**
 * The video's picture ratio was chosen (an index of the ratio list).
 */
public class PlayRatioEvent {
    private final int ratio;

    public PlayRatioEvent(int ratio) {
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }
}
