package listener;

import android.view.View;

/**
 * A click on a list item: the item, the clicked view and its position.
 */
public interface OnItemClickListener {
    void onItemClick(Object item, View view, int position);
}
