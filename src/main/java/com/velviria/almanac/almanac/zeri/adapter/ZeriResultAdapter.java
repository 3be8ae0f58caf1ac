/*
 * Recycler adapter over ResultData.Item that hands each row's binding to a ZeriResultBinder,
 * passing it the row view, its layout position, the item and a delete callback. When the binder
 * reports a deletion, the adapter rebinds that position instead of removing it.
 */
package com.velviria.almanac.almanac.zeri.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.view.ZeriResultBinder;

public class ZeriResultAdapter extends BaseQuickAdapter<ResultData.Item, BaseViewHolder> {
    ZeriResultBinder renderer;

    public ZeriResultAdapter(@LayoutRes int layoutResId, ZeriResultBinder renderer) {
        super(layoutResId);
        this.renderer = renderer;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultData.Item item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder helper, final ResultData.Item item) {
        // The binder reports the position it deleted, and notifyItemChanged redraws the row at
        // that position, so the adapter's item count is not changed here.
        renderer.bindView(helper.itemView, helper.getLayoutPosition(), item, new ZeriResultBinder.DeleteListener() {
            @Override
            public void onDeleted(int pos) {
                notifyItemChanged(pos);
            }
        }, true);
    }
}
