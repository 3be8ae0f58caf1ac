/*
 * Bridges ItemTouchHelper gestures to an ItemActionListener. Items the listener reports as fixed
 * cannot move; others can be dragged up or down and swiped left. Each drag step is reported
 * through moveItem and a swipe calls removeItem. When a gesture ends, saveOrder runs so the
 * listener can persist the order. The active view is greyed and reset to white afterward.
 */
package com.velviria.almanac.almanac.card.ui2;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import oms.mmc.util.LogUtil;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "a";

    private final ItemActionListener callback;

    public ItemTouchCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogUtil.d(TAG, "getMovementFlags: " + viewHolder.getAdapterPosition());
        // Only a result of exactly 1 locks the item; any other value allows movement.
        int fixed = callback.isItemFixed(recyclerView, viewHolder);
        if (fixed == 1) {
            // Zero flags disable both drag and swipe for this holder.
            return 0;
        }

        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Inherited defaults keep long-press drag and swipe enabled.
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LogUtil.d(TAG, "onMove: " + viewHolder.getAdapterPosition() + " to " + target.getAdapterPosition());
        callback.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move happened, so the listener must move the item in
        // its adapter for the drag to continue from the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LogUtil.d(TAG, "onSwiped: " + viewHolder.getAdapterPosition() + " " + direction);
        callback.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only an active drag or swipe is tinted; in the idle state the holder can be null, so it
        // is left alone.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(0xFFCCCCCC);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        LogUtil.d(TAG, "clearView");
        // clearView runs once when a drag or swipe finishes, so the order is saved once per
        // gesture rather than once for every moveItem step.
        callback.saveOrder();
        viewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface ItemActionListener {
        /**
         * Return 1 to keep the item in place.
         */
        int isItemFixed(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        void removeItem(int pos);

        void moveItem(int fromPos, int toPos);

        void saveOrder();
    }
}
