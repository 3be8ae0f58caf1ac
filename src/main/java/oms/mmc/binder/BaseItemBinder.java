/*
 * Abstract base for binders that create and fill RecyclerView view holders for one item type C.
 * Subclasses supply holder creation and binding, and an adapter can be attached through
 * setAdapter, where it is kept package-visible.
 */
package oms.mmc.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import oms.mmc.holder.BaseViewHolder2;

public abstract class BaseItemBinder<C, V extends BaseViewHolder2> {
    RecyclerView.Adapter adapter;

    /**
     * 创建ViewHolder对象
     */
    @NonNull
    public abstract V onCreateViewHolder(@NonNull LayoutInflater inflater,
                                         @NonNull ViewGroup parent);

    /**
     * 绑定ViewHolder
     */
    public abstract void bindViewHolder(@NonNull V holder, @NonNull C item, int position);

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        // RecyclerView reports NO_POSITION (-1) when the holder is not currently bound to an
        // adapter item.
        return holder.getAdapterPosition();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
}
