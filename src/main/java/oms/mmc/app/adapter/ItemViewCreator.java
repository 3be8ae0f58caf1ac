/*
 * An ItemViewFactory that renames its hooks to createView and bindView. onCreateView and
 * onBindView are final, so subclasses override only the new names, and bindView does nothing by
 * default.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewCreator<T> extends ItemViewFactory<T> {

    public abstract View createView(LayoutInflater inflater, int position, T item);

    public void bindView(View view, int position, T item) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, int position, T item) {
        return createView(inflater, position, item);
    }

    @Override
    public final void onBindView(View view, int position, T item) {
        bindView(view, position, item);
    }
}
