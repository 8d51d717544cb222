package touch;

/** Implemented by a list adapter whose rows can be dragged to a new place. */
public interface ItemMoveListener {
    /** Called on each step of a drag, after the rows {@code from} and {@code to} have traded places on screen. */
    void onItemMove(int from, int to);
}
