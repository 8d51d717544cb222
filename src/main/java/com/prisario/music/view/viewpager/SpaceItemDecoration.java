/*
 * Gives each RecyclerView item offsets from its adapter position: rows (or columns, in a
 * horizontal list) get the gap before them, the last row may get one after it, and a grid's
 * columns split the gap between neighbours. getItemOffsets makes the room, and onDraw fills the
 * room above each visible child with a rectangle narrowed by the insets, but only for vertical
 * lists with a colour. The setters do not request a new layout themselves.
 */
package com.prisario.music.view.viewpager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space between a list's rows (or a grid's cells, both ways), optionally also before the
 * first and after the last, and optionally painted in a colour between left and right insets
 * (a divider).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; also the height of each painted divider.
     */
    private final int space;
    private final int insetLeft, insetRight;
    private final Paint paint;
    private boolean includeStart = true;
    private boolean includeEnd = true;

    /** @param space the gap in pixels */
    public SpaceItemDecoration(float space) {
        // The float is cut to whole pixels, so 7.8 becomes 7.
        this((int) space, 0, 0, 0, true, true);
    }

    public SpaceItemDecoration(int space, int color, int insetLeft, int insetRight, boolean includeStart, boolean includeEnd) {
        this.space = space;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
        // A colour of 0 leaves paint null, and onDraw then draws nothing.
        if (color != 0) {
            paint = new Paint();
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    public void setIncludeStart(boolean includeStart) {
        this.includeStart = includeStart;
    }

    public void setIncludeEnd(boolean includeEnd) {
        this.includeEnd = includeEnd;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager other than a grid counts as one column.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private static boolean horizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid counts here too.
        return lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, keeps out as it was passed
        // in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int spans = spanCount(parent);
        // rows rounds up: 7 items in 3 spans give 3 rows, and position 6 falls in row 2, the last.
        int row = position / spans, rows = (count + spans - 1) / spans;
        // The first row gets a gap before it only with includeStart, and only the last row gets
        // one after it, only with includeEnd.
        int before = row == 0 ? (includeStart ? space : 0) : space;
        int after = row == rows - 1 && includeEnd ? space : 0;
        int column = position % spans;
        // Columns share the gaps between them evenly.
        int sideStart = spans > 1 ? space * column / spans : 0;
        // With space 12 and 3 spans, the columns get 0/8, 4/4 and 8/0, so each inner gap is 8+4 or
        // 4+8 = 12 and the outer edges stay flush.
        int sideEnd = spans > 1 ? space - space * (column + 1) / spans : 0;
        if (horizontal(parent)) {
            out.set(before, sideStart, after, sideEnd);
        } else {
            out.set(sideStart, before, sideEnd, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal lists are never painted.
        if (paint == null || horizontal(parent)) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With includeStart off, the first row has no room above it, so nothing is painted
            // there.
            if (position == RecyclerView.NO_POSITION || (position < spanCount(parent) && !includeStart)) {
                continue;
            }
            // Fills exactly the gap left above the child.
            int top = child.getTop() - space;
            c.drawRect(child.getLeft() + insetLeft, top, child.getRight() - insetRight, child.getTop(), paint);
        }
    }
}
