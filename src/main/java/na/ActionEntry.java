package na;

/**
 * A pending action that a screen has registered; it belongs to that screen (its owner).
 */
public class ActionEntry {
    private final Object owner;

    public ActionEntry(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }
}
