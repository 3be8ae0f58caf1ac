/*
 * Clickable almanac prompt row that opens card management for a result. canShow binds the click on
 * almanac_yiji_item_layout. onClick checks that id, launches the manage screen through
 * AlmanacNavigator and logs a manage event.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.util.analytics.EventTracker;

/**
 * 描述：黄历提示类目
 */

public class YijiCard extends BaseCard {

    public YijiCard(Context context) {
        super(context);
    }

    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }

        View view = holder.getView(R.id.almanac_yiji_item_layout);
        view.setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on other views reaching this card get only BaseCard's onClick, which runs first.
        if (v.getId() == R.id.almanac_yiji_item_layout) {
            AlmanacNavigator.openCardsManageForResult(getContext());
            EventTracker.onCardManage(getContext(), "确定");
        }
    }
}
