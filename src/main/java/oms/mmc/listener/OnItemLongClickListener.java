/*
 * Callback for a long press on a list item, with view, item and position.
 */
package oms.mmc.listener;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, T item, int position);
}
