/*
 * Raw-typed binder built from one supplied View that creates ItemViewHolder instances; subclasses
 * can override newItemHolder to return another ItemViewHolder subtype.
 */
package oms.mmc.binder;

import android.view.View;

import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.holder.ItemViewHolder;

public class SimpleItemBinder extends ItemBinder {

    @Override
    protected BaseViewHolder2 newHolder(View itemView) {
        return newItemHolder(itemView);
    }

    public SimpleItemBinder(View itemView) {
        super(itemView);
    }

    protected ItemViewHolder newItemHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

}
