/*
 * Supplies header views and header ids to StickyHeaderDecoration; consecutive positions with equal
 * ids form one section under one header.
 */
package oms.mmc.decoration.sticky;

import android.view.ViewGroup;

import oms.mmc.holder.BaseViewHolder2;

public interface StickyHeaderHandler {

    /** Header id meaning "this item has no header". */
    long NO_HEADER_ID = -1;

    /**
     * Called once per header id; the decoration caches the holder and reuses it.
     */
    BaseViewHolder2 onCreateHeaderViewHolder(ViewGroup parent);

    /** Fills the header shown above the item at index. */
    void onBindHeaderViewHolder(BaseViewHolder2 holder, int index);

    /**
     * Items with the same id in a row share one header, drawn above the first of them; NO_HEADER_ID
     * draws none. Defaults to getSectionId.
     */
    default long getHeaderId(int position) {
        return getSectionId(position);
    }

    /** Same role as getHeaderId; by default every item is its own section. */
    default long getSectionId(int position) {
        // Each position differs from its neighbour, so by default every item gets a header of its
        // own.
        return position;
    }
}
