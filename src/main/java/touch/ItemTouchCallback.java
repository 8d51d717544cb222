package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a RecyclerView. Rows move up and down (and sideways in a grid); each step
 * moves the row on screen and hands the move to the adapter when it is an {@link ItemMoveListener}.
 * Rows that are {@link ItemTouchViewHolder}s are told when they are picked up and put down.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /** Says which rows may be dragged; the argument is the row's adapter position. */
    public interface ItemTouchListener {
        boolean canDrag(int position);
    }

    private final ItemTouchListener listener;
    private boolean longPressDragEnabled = true;

    /** @param listener null lets every row be dragged */
    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        if (listener != null && !listener.canDrag(holder.getAdapterPosition())) {
            return 0;
        }
        int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
            flags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(flags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return listener == null || listener.canDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && holder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) holder).onItemSelected();
        }
        super.onSelectedChanged(holder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (holder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) holder).onItemClear();
        }
    }
}
