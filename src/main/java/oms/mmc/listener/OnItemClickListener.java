/*
 * Callback for a tap on a list item, with its view, item and position.
 */
package oms.mmc.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
