package touch;

/** Implemented by a list row that shows when it is picked up and put down by a drag. */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
