/*
 * An ItemViewCreator whose final onRecycleView forwards to bindItemView(view, item), so subclasses
 * handle page teardown there.
 */
package oms.mmc.app.adapter;

import android.view.View;

public abstract class ViewHolderFactory<T> extends ItemViewCreator<T> {

    /** Called when the item's view leaves its adapter (a pager page being destroyed). */
    public void bindItemView(View view, T item) {
    }

    @Override
    public final void onRecycleView(View view, T item) {
        bindItemView(view, item);
    }
}
