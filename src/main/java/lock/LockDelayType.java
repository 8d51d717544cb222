package lock;

/**
 * When the private folder locks again: at once when the app is left, when the app comes back
 * after a while, or when the private screen is left.
 */
public enum LockDelayType {
    TYPE_IMMEDIATELY(0), TYPE_AFTER(1), TYPE_LEAVE(2);

    private final int value;

    LockDelayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
