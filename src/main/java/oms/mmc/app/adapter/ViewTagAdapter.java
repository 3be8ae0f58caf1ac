/*
 * Adapts an ItemViewCallback to ItemListAdapter and adds access to the list under other names.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/** An ItemListAdapter whose rows come from an ItemViewCallback (bindHeader runs after bindView). */
public class ViewTagAdapter<T> extends ItemListAdapter<T> {

    public ViewTagAdapter(LayoutInflater inflater, final ItemViewCallback<T> callback) {
        super(inflater, new ItemViewFactory<T>() {
            @Override
            public View onCreateView(LayoutInflater inflater, int position, T item) {
                return callback.createItemView(inflater, position, item);
            }

            @Override
            public void onBindView(View view, int position, T item) {
                callback.bindView(view, position, item);
                callback.bindHeader(view, item);
            }
        });
    }

    /** Same as setItems. */
    public void setListData(List<T> list) {
        setItems(list);
    }

    /**
     * Returns the adapter's own list, so changes made through it show on the next redraw.
     */
    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, and nothing is redrawn until notifyDataSetChanged is
        // called.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }
}
