/*
 * Lets a page implement only the row hooks it needs; ViewTagAdapter calls createItemView for new
 * rows, and bindView then bindHeader for every row.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Row hooks under the several names list pages use. Each default passes on to the next, so a page
 * overrides whichever name it uses: createItemView -> newItemView; bindView -> bindItemView(view,
 * position, item) -> bindItemView(view, item); onItemClick -> onItemClick2.
 */
public interface ItemViewCallback<T> {

    default View createItemView(LayoutInflater inflater, int position, T item) {
        return newItemView(inflater, position, item);
    }

    default View newItemView(LayoutInflater inflater, int position, T item) {
        // A page must override createItemView or newItemView: this default gives null, which
        // ItemListAdapter would hand to the list as the row.
        return null;
    }

    default void bindView(View view, int position, T item) {
        bindItemView(view, position, item);
    }

    default void bindItemView(View view, int position, T item) {
        bindItemView(view, item);
    }

    /**
     * Example: a page that overrides only this method still gets each row bound, since bindView
     * reaches it through bindItemView(view, position, item).
     */
    default void bindItemView(View view, T item) {
    }

    /** Called after bindView for every row. */
    default void bindHeader(View view, T item) {
    }

    /**
     * Row-tap hook for pages that handle taps per item. ViewTagAdapter does not call it: list taps
     * reach the page through its AdapterView.OnItemClickListener.
     */
    default void onItemClick(View view, T item) {
        onItemClick2(view, item);
    }

    default void onItemClick2(View view, T item) {
    }
}
