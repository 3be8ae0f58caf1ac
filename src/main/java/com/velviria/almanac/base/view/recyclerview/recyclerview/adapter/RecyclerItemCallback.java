package com.velviria.almanac.base.view.recyclerview.recyclerview.adapter;

public interface RecyclerItemCallback<T> {

    int getItemViewType(int position, T item);

    /** The layout inflated for items of that view type. */
    int getLayoutId(int itemViewType);
}
