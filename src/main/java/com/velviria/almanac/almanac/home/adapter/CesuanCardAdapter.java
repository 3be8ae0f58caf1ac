/*
 * Binds calculation cards into a RecyclerView. On each bind it asks the shared CardViewFactory for
 * a card keyed by the item's index, and the card fills the holder itself. Binding positions 0 and
 * 8 also logs a scroll event.
 */
package com.velviria.almanac.almanac.home.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.velviria.almanac.almanac.card.CardViewFactory;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.cesuan.callback.CalcCallback;
import com.velviria.almanac.base.card.callback.CardCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.CommonRecyclerAdapter;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItemCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.util.analytics.EventTracker;

import oms.mmc.listener.BridgeListener;

public class CesuanCardAdapter extends CommonRecyclerAdapter<CalcItem> {

    private FragmentManager fragmentManager;
    private CalcCallback callback;
    private CardViewFactory cardFactory;
    private BridgeListener listener;

    public CesuanCardAdapter(Context context, RecyclerItemCallback<CalcItem> callback,
                             FragmentManager fragmentManager, CalcCallback calcCallback, BridgeListener listener) {
        super(context, callback);
        this.fragmentManager = fragmentManager;
        this.callback = calcCallback;
        cardFactory = CardViewFactory.getInstance();
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position, CalcItem item) {
        // These events fire whenever those positions are bound, so scrolling back and rebinding
        // logs them again.
        if (position == 0) {
            EventTracker.onHuangliScrollDown(context, "");
        } else if (position == 8) {
            EventTracker.onHuangliScrollDown(context, "");
        }

        // A new card object is created on every bind, using the callbacks the adapter was built
        // with.
        CardCallback view = cardFactory.createCardView(context, item.index, callback, fragmentManager, listener);
        // The visible flag is used once. The card is enabled with its current value, then the flag
        // is cleared, so later rebinds of the same item pass false.
        view.setEnabled(item.visible);
        item.visible = false;
        view.canShow(holder, item, position);
    }

}
