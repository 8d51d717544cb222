package dragevent;

/**
 * A touch that drags the subtitle: the motion action, the point and the vertical offset.
 */
public class SubtitleDragEvent {
    private final int action;
    private final float x;
    private final float y;
    private final float offset;

    public SubtitleDragEvent(int action, float x, float y, float offset) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.offset = offset;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getOffset() {
        return offset;
    }
}
