/*
 * Binds one tab row per ZeriTabInfo: a title over a nested three-column grid of that tab's
 * ZeriType entries. Each row's grid has its own MultiTypeAdapter, and YijiSubAdapter draws its
 * cells. That cell binder receives this binder's BridgeListener, so a cell click reaches the same
 * listener the outer list was built with.
 */
package com.velviria.almanac.almanac.zeri.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabInfo;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

import java.util.ArrayList;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.listener.BridgeListener;

public class YijiAdapter extends ItemBinder {

    public YijiAdapter(BridgeListener bridgeListener) {
        super(R.layout.almanac_zeri_yiji_item, bridgeListener);
    }

    @Override
    protected BaseViewHolder2 newHolder(View itemView) {
        return createHolder(itemView);
    }

    protected TabHolder createHolder(View itemView) {
        return new TabHolder(itemView);
    }

    class TabHolder extends BaseViewHolder2<ZeriTabInfo> {
        private TextView titleView;
        private RecyclerView recycler;
        private MultiTypeAdapter<ZeriType> adapter;

        TabHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.almanac_zeri_tab_item_title);
            recycler = (RecyclerView) findView(R.id.almanac_zeri_tab_item_recycler);

            // Grid, adapter and cell binder are built once per holder and reused across rebinds;
            // bindData only swaps the items.
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter = new MultiTypeAdapter<>(new ArrayList<>());
            adapter.register(ZeriType.class, new YijiSubAdapter(YijiAdapter.this.getBridgeListener()));
            recycler.setAdapter(adapter);
        }

        @Override
        public void bindData(ZeriTabInfo item) {
            // A null or empty list returns before any view is touched, so the title and grid keep
            // whatever they last showed.
            if (item.getZeriTypeList() == null || item.getZeriTypeList().size() <= 0) {
                return;
            }
            titleView.setText(item.getName());
            adapter.setItems(item.getZeriTypeList());
        }

    }
}
