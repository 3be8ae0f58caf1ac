/*
 * Holder for ItemModel items whose bindData does nothing, so binding only records the item through
 * setData.
 */
package oms.mmc.holder;

import android.view.View;

import oms.mmc.model.ItemModel;

public class ItemViewHolder extends BaseViewHolder2<ItemModel> {

    public ItemViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(ItemModel data) {

    }
}
