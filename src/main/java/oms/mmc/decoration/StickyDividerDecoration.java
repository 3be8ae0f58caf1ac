/*
 * Draws a one-pixel divider under list items, using the sticky header decoration to find where
 * sections begin. getItemOffsets and onDraw both ask hasLine, so the 1px gap reserved below an
 * item and the line painted into it always agree. An item gets a line only when it is not the last
 * item and the next item does not start a section, so a header is never underlined from above.
 */
package oms.mmc.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import oms.mmc.decoration.sticky.StickyHeaderDecoration;

/**
 * Draws a 1px line under each item whose next item is in the same section (no line before a
 * section header, none after the last item). With enabled false nothing is drawn.
 */
public class StickyDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final boolean enabled;
    private final StickyHeaderDecoration headers;
    private final Paint paint = new Paint();

    public StickyDividerDecoration(Context context, boolean enabled, StickyHeaderDecoration headers) {
        this.enabled = enabled;
        this.headers = headers;
        paint.setColor(LINE_COLOR);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Rows being removed, and lists with no adapter, report no position; such rows get neither
        // a gap nor a line.
        if (!enabled || position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // Example: with 5 items and sections starting at 0 and 3, positions 0, 1 and 3 get lines;
        // 2 comes just before a header and 4 is last.
        return position < adapter.getItemCount() - 1 && !headers.hasHeader(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // The line fills the 1px bottom offset from getItemOffsets, directly under the
                // child, and spans the parent's width inside its horizontal padding.
                float y = child.getBottom();
                canvas.drawRect(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y + 1, paint);
            }
        }
    }
}
