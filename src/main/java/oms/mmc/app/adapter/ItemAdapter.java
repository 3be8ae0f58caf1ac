/*
 * An ItemListAdapter driven by an ItemViewCreator, with setData as another name for setItems for
 * pages that use that name.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;

import java.util.List;

public class ItemAdapter<T> extends ItemListAdapter<T> {

    public ItemAdapter(LayoutInflater inflater, ItemViewCreator<T> creator) {
        super(inflater, creator);
    }

    /** Same as setItems. */
    public void setData(List<T> list) {
        setItems(list);
    }
}
