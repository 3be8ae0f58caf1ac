/*
 * Item decoration for the card-manager list: it reserves a divider's height above every child and
 * draws the divider in that gap, inset 30 pixels inside the padding on each side. Children whose
 * adapter view type is 1 keep the gap but get no line.
 */
package com.velviria.almanac.almanac.card.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.adapter.CardManagerAdapter;

public class CardDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public CardDecoration(Context cxt) {
        divider = cxt.getResources().getDrawable(R.drawable.almanac_card_item_line);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    /**
     * 添加分割线
     *
     * @param c      Canvas
     * @param parent RecyclerView
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + 30;
        final int right = parent.getWidth() - parent.getPaddingRight() - 30;
        final int childCount = parent.getChildCount();

        // The cast requires the list's adapter to be a CardManagerAdapter; any other adapter
        // throws ClassCastException.
        CardManagerAdapter adapter = (CardManagerAdapter) parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // 视图类型为1的项不画分割线
            if (adapter.getItemViewType(parent.getChildAdapterPosition(child)) != 1) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() + params.topMargin;
                // The divider sits in the gap above the child: for a child top of 100 and a
                // 2-pixel divider, bottom is 98, so setBounds receives 98 as its top and 100 as
                // its bottom.
                final int bottom = top - divider.getIntrinsicHeight();

                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the divider's intrinsic height as a top offset, which is the gap that
        // drawDividers paints into.
        outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
    }
}
