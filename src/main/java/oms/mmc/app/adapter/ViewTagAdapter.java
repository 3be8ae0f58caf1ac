package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewTagAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ItemViewCallback<T> callback;
    private final List<T> items = new ArrayList<>();

    public ViewTagAdapter(LayoutInflater inflater, ItemViewCallback<T> callback) {
        this.inflater = inflater;
        this.callback = callback;
    }

    /** Replaces the items with a copy of the list; call notifyDataSetChanged to redraw. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Same as setItems. */
    public void setListData(List<T> list) {
        setItems(list);
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        View view = convertView != null ? convertView : callback.createItemView(inflater, position, item);
        callback.bindView(view, position, item);
        callback.bindHeader(view, item);
        return view;
    }
}
