/*
 * BaseAdapter over a private copy of the item list. getView creates a row through the
 * ItemViewFactory only when no recycled view is offered, then binds the row on every call.
 * onRecycleView is never called from here.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ItemViewFactory<T> factory;
    protected final List<T> items = new ArrayList<>();

    public ItemListAdapter(LayoutInflater inflater, ItemViewFactory<T> factory) {
        this.inflater = inflater;
        this.factory = factory;
    }

    /** Replaces the items with a copy of the list; call notifyDataSetChanged to redraw. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        // A recycled row is reused as it is, so onBindView must reset every part of the view it
        // changes.
        View view = convertView != null ? convertView : factory.onCreateView(inflater, position, item);
        factory.onBindView(view, position, item);
        return view;
    }
}
