/*
 * Row builder shared by the list and pager adapters: onCreateView must return a view, and
 * onBindView fills it, doing nothing by default.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewFactory<T> {

    public abstract View onCreateView(LayoutInflater inflater, int position, T item);

    public void onBindView(View view, int position, T item) {
    }

    /** Called when the item's view leaves its adapter (a pager page being destroyed). */
    public void onRecycleView(View view, T item) {
    }
}
