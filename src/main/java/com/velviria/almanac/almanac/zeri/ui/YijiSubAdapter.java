/*
 * Draws each ZeriType as a grid cell showing its name and turns cell clicks into bridge actions.
 * The binder registers itself as its own click listener in the constructor, so every cell click
 * goes through onItemClick.
 */
package com.velviria.almanac.almanac.zeri.ui;

import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.listener.BridgeListener;
import oms.mmc.listener.OnItemClickListener;

class YijiSubAdapter extends ItemBinder implements OnItemClickListener<ZeriType> {
    YijiSubAdapter(BridgeListener bridgeListener) {
        super(R.layout.almanac_zeri_yiji_sub_item, bridgeListener);
        setClickListener(this);
    }

    @Override
    protected BaseViewHolder2 newHolder(View itemView) {
        return createHolder(itemView);
    }

    protected SubItemHolder createHolder(View itemView) {
        return new SubItemHolder(itemView);
    }

    @Override
    public void onItemClick(View view, ZeriType data, int position) {
        // The listener handed down from YijiAdapter receives action code 0, the clicked view and
        // the cell's ZeriType.
        getBridgeListener().onAction(0, view, data);
    }

    class SubItemHolder extends BaseViewHolder2<ZeriType> {
        private TextView nameView;

        SubItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.almanac_zeri_tab_item_sub_title);
        }

        @Override
        public void bindData(ZeriType item) {
            nameView.setText(item.name);
        }

    }
}
