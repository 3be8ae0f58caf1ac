/*
 * Drives a RecyclerView over a mixed list by mapping each item's class to a binder registered in a
 * TypePool. getItemViewType turns the item's class into a pool index, onCreateViewHolder uses that
 * index to fetch the binder that builds the holder, and onBindViewHolder looks the binder up again
 * by class to bind the item. Each item class must be registered before the list is shown, or the
 * view type lookup throws ProviderNotFoundException.
 */
package oms.mmc.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import oms.mmc.binder.BaseItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.multitype.MultiTypePool;
import oms.mmc.multitype.ProviderNotFoundException;
import oms.mmc.multitype.TypePool;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter implements TypePool {
    /**
     * The caller's list itself is stored, not a copy, and setItems, addItems and the remove
     * methods change it directly.
     */
    protected final List<T> items;

    protected TypePool typePool = new MultiTypePool();
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MultiTypeAdapter(@NonNull List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // Only the upper bound is checked: position 5 in a 5-item list yields null, while a
        // negative position still reaches List.get and throws.
        if (items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(List<T> items) {
        // Passing the held list back must not clear it, since clearing this.items would also empty
        // the argument before addAll.
        if (items == this.items) {
            notifyDataSetChanged();
            return;
        }
        this.items.clear();

        if (null != items && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(int position,T t) {
        // Inserting at size appends: with 3 items, positions 0 to 3 are accepted and any other
        // position is ignored silently.
        if (position>=0&&position<=items.size()){
            items.add(position,t);
            notifyDataSetChanged();
        }
    }


    public void removeItemAt(int index) {
        // An index at or above size is only logged, and a negative index is not checked here.
        if (index >= items.size()) {
            Log.i("LIB_LOG_TAG", "超出范围-->" + index);
            return;
        }
        items.remove(index);
        notifyDataSetChanged();
    }


    public void removeItem(T t) {
        int index = items.indexOf(t);
        if (index == -1) {
            return;
        }
        removeItemAt(index);
    }

    /**
     * A subclass may override this to group items under a class other than their runtime one, and
     * that class must then be registered.
     */
    @NonNull
    public Class getItemClass(@NonNull Object item) {
        return item.getClass();
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(getItemClass(items.get(position)));
    }

    /**
     * viewType is the pool index from getItemViewType, so the binder found here is the one
     * registered for that item's class. The inflater is taken from the first parent and reused.
     */
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        BaseItemBinder binder = getBinderAt(viewType);
        binder.setAdapter(this);
        return binder.onCreateViewHolder(inflater, parent);
    }

    public void bindItem(BaseViewHolder2 holder, int position) {
        Object item = items.get(position);
        getBinderOf(getItemClass(item)).bindViewHolder(holder, getItemData(item), position);
    }

    @NonNull
    public Object getItemData(@NonNull Object item) {
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull BaseItemBinder itemBinder) {
        typePool.register(clazz, itemBinder);
    }

    @Override
    public int indexOf(@NonNull Class<?> clazz) throws ProviderNotFoundException {
        int index = typePool.indexOf(clazz);
        if (index < 0) {
            throw new ProviderNotFoundException(clazz);
        }
        return index;
    }

    @NonNull
    @Override
    public BaseItemBinder getBinderAt(int index) {
        return typePool.getBinderAt(index);
    }

    @NonNull
    @Override
    public <T extends BaseItemBinder> T getBinderOf(@NonNull Class<?> clazz) {
        return typePool.getBinderOf(clazz);
    }

    /**
     * Also drops every registered binder, so types must be registered again before new items are
     * shown.
     */
    @Override
    public void clear() {
        items.clear();
        typePool.clear();
        notifyDataSetChanged();
    }
}
