package com.velviria.almanac.base.view.recyclerview.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final Context context;
    protected final RecyclerItemCallback<T> callback;
    private final List<T> items = new ArrayList<>();

    public CommonRecyclerAdapter(Context context, RecyclerItemCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void bindItem(RecyclerViewHolder holder, int position, T item);

    /** Replaces the items with a copy of the list and redraws. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The adapter's own list; changes to it show after a notify call. */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return callback.getItemViewType(position, items.get(position));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(callback.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }
}
