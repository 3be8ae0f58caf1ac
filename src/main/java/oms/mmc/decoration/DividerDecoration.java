/*
 * Draws a divider drawable between RecyclerView items. hasDivider decides for each item, and both
 * RecyclerView callbacks use it. getItemOffsets reserves the drawable's size as an inset on the
 * item's trailing side. onDraw, for each attached child, sets the bounds from the child's edge,
 * its margin and its translation, then draws the drawable. The padding setters narrow only the
 * drawn line, not the reserved space.
 */
package oms.mmc.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * For a VERTICAL list (orientation 1) the divider is drawn below each item at the drawable's
 * intrinsic height; for HORIZONTAL (0) right of each item at its intrinsic width. The last item
 * gets no divider unless setShowLastDivider(true).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private boolean showLastDivider;
    private int startPadding;
    private int endPadding;

    /**
     * Orientation is compared only with VERTICAL, so any other value is drawn as horizontal.
     */
    public DividerDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    /** Same as setShowLastDivider. */
    public void setShowLast(boolean showLast) {
        setShowLastDivider(showLast);
    }

    /** Gap in px before the divider's start (left of a horizontal line, top of a vertical one). */
    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    /** Gap in px after the divider's end. */
    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        if (divider == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // NO_POSITION covers children with no adapter position, such as one being removed; they
        // get neither space nor a divider.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // With 5 items, positions 0 to 3 pass and position 4 fails unless showLastDivider is set.
        return showLastDivider || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Includes the child's translation so the line moves with an animating item; e.g.
                // bottom 200, margin 8, translation 0 and height 2 give bounds from 208 to 210.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // The horizontal extent is the parent's inner width, narrowed by startPadding and
                // endPadding.
                divider.setBounds(parent.getPaddingLeft() + startPadding, top,
                        parent.getWidth() - parent.getPaddingRight() - endPadding, top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop() + startPadding, left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom() - endPadding);
            }
            divider.draw(canvas);
        }
    }
}
