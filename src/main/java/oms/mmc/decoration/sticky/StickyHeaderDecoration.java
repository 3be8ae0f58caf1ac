/*
 * Reserves space above the first item of each section and draws that section's header there,
 * keeping the header of the topmost visible section pinned. Section starts come from the handler's
 * header ids through hasHeader. getHeader creates, binds, caches and measures one holder per id,
 * and both getItemOffsets and onDrawOver go through it, so the reserved gap matches the drawn
 * header's height. Headers are painted in onDrawOver, on top of the items.
 */
package oms.mmc.decoration.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.holder.BaseViewHolder2;

/**
 * Leaves room above the first item of each section and draws the section's header there. The
 * header of the section at the top stays pinned until the next section's header pushes it up.
 * Header views are made once per header id and kept until clearHeaderCache.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderHandler handler;
    /**
     * Keyed by header id, not position; a cached holder keeps whatever it was bound with until
     * clearHeaderCache, so changed data under an existing id needs that call.
     */
    private final LongSparseArray<BaseViewHolder2> headers = new LongSparseArray<>();

    public StickyHeaderDecoration(StickyHeaderHandler handler) {
        this.handler = handler;
    }

    /** Drops the kept header views, so they are made and bound again from the current data. */
    public void clearHeaderCache() {
        headers.clear();
    }

    /** Same as clearHeaderCache. */
    public void invalidateHeaders() {
        clearHeaderCache();
    }

    /** Whether a header is drawn above the item at position. */
    public boolean hasHeader(int position) {
        // Callers may pass a neighbour index such as position + 1; negative positions never have a
        // header.
        if (position < 0) {
            return false;
        }
        long id = handler.getHeaderId(position);
        if (id == StickyHeaderHandler.NO_HEADER_ID) {
            return false;
        }
        // Example: ids 5, 5, 7, 7 give headers at positions 0 and 2 only; an item whose id is
        // NO_HEADER_ID never gets one.
        return position == 0 || handler.getHeaderId(position - 1) != id;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // Fetching the header here also measures it, so its height is known before the first
            // draw.
            outRect.top = getHeader(parent, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first attached child draws its section's header even when it is mid-section;
            // this is the pinned header.
            boolean top = i == 0;
            if (!top && !hasHeader(position)) {
                continue;
            }
            // Needed because the top child skips the hasHeader test above, which is what filters
            // out NO_HEADER_ID for the others.
            if (handler.getHeaderId(position) == StickyHeaderHandler.NO_HEADER_ID) {
                continue;
            }
            View header = getHeader(parent, position).itemView;
            // A non-pinned header sits in the gap reserved above its child by getItemOffsets.
            int y = child.getTop() - header.getHeight();
            if (top) {
                // The pinned header never rises above the list's top edge.
                y = Math.max(0, y);
                int next = nextHeaderTop(parent, i);
                if (next != Integer.MAX_VALUE) {
                    // Example: header height 40 and the next section's first child at top 100;
                    // that child's header starts at 60, so the pinned one is capped at y = 20 and
                    // slides up as the next section scrolls in. This assumes both headers have the
                    // same height.
                    y = Math.min(y, next - 2 * header.getHeight());
                }
            }
            canvas.save();
            // Shifted to the child's left so the header lines up horizontally with its item.
            canvas.translate(child.getLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /** Top of the first following child that starts a section, as the child's top. */
    private int nextHeaderTop(RecyclerView parent, int from) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
                return child.getTop();
            }
        }
        // MAX_VALUE tells onDrawOver that no later section is on screen, so the pinned header
        // stays at the top.
        return Integer.MAX_VALUE;
    }

    private BaseViewHolder2 getHeader(RecyclerView parent, int position) {
        long id = handler.getHeaderId(position);
        BaseViewHolder2 holder = headers.get(id);
        if (holder == null) {
            // Binding happens once, with the position that first asked for this id; later
            // positions with the same id reuse that binding.
            holder = handler.onCreateHeaderViewHolder(parent);
            handler.onBindHeaderViewHolder(holder, position);
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headers.put(id, holder);
        }
        View header = holder.itemView;
        int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
        // Width is fixed to the list's inner width and height is unconstrained, so the header
        // takes its natural height; it is re-measured only when it requested layout or the list
        // width changed.
        if (header.isLayoutRequested() || header.getWidth() != width) {
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return holder;
    }
}
