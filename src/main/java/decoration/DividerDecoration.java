/*
 * Reserves a gap of `height` pixels below every list row except the last, and paints it as a
 * strip. `getItemOffsets` creates the gap and `onDraw` fills it, using the same last-row test so
 * the strip always matches the space.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin coloured line between the rows of a vertical list, starting a margin in from the left. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int marginLeft;
    private final Paint paint = new Paint();

    public DividerDecoration(int height, int color, int marginLeft) {
        this.height = height;
        this.marginLeft = marginLeft;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom inset is set. With 5 items, positions 0–3 get `height`, while position 4
        // and rows without an adapter position get 0.
        out.set(0, 0, 0, position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                // The strip fills exactly the gap below the child, starting `marginLeft` in from
                // the child's left edge.
                c.drawRect(child.getLeft() + marginLeft, child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
