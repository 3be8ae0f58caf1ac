/*
 * Item decoration that reserves and paints a shadow strip below items that end a section.
 * hasShadow makes the decision for each item in both callbacks, reading where sections start from
 * the given StickyHeaderDecoration.
 */
package oms.mmc.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import oms.mmc.decoration.sticky.StickyHeaderDecoration;

/**
 * Leaves a 4dp gap under each item that ends a section (its next item starts a new header) and
 * draws a fading shadow in it. The list's last item gets one only when shadowLast is true.
 */
public class ShadowItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean shadowLast;
    private final StickyHeaderDecoration headers;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33000000, 0x00000000});
    private final int height;

    public ShadowItemDecoration(Context context, boolean shadowLast, StickyHeaderDecoration headers) {
        this.shadowLast = shadowLast;
        this.headers = headers;
        // 4dp in pixels for the screen density, e.g. 12px at density 3, rounded to a whole pixel.
        this.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
    }

    private boolean hasShadow(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // The last item has no next position to look up, so shadowLast decides it alone.
        if (position == adapter.getItemCount() - 1) {
            return shadowLast;
        }
        // For position 2 this asks hasHeader(3), that is, whether a new section starts right after
        // it.
        return headers.hasHeader(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasShadow(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasShadow(child, parent)) {
                int top = child.getBottom();
                // Spans the parent's width inside its horizontal padding, starting at the child's
                // bottom edge with no margin or translation added.
                shadow.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height);
                shadow.draw(canvas);
            }
        }
    }
}
