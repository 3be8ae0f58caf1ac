/*
 * Shows the day's jishen and xiongshen lists from the AlmanacData carried by the bound CalcItem.
 * canShow fills the shared header, stores the data for click handling, then sets both text views.
 * The manage button opens the card menu, and the more button routes to the tab card detail screen
 * for the same day.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.RouterBuilder;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.TextFormatUtils;

/**
 * 描述：吉神凶煞卡片
 */

public class ShenshaCard extends BaseCard {
    /**
     * Header view used as the anchor for the card menu.
     */
    private View manageButton;
    /**
     * Set on every bind and read by onClick, so clicks rely on canShow having run first.
     */
    private AlmanacData almanacData;

    public ShenshaCard(Context context) {
        super(context);
    }


    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        bindHeader(holder);

        // The item must be a CalcItem; any other type fails the cast.
        CalcItem calcItem = (CalcItem) item;
        almanacData = calcItem.data;
        bindShensha(holder);
        return true;
    }

    private void bindHeader(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        TextView name = holder.getView(R.id.alc_home_hl_card_name);
        name.setText(R.string.alc_almanac_mingli_tool_jixiong);

        manageButton = holder.getView(R.id.alc_home_hl_card_manage);
        manageButton.setOnClickListener(this);


        TextView moreBtn = holder.getView(R.id.alc_home_hl_more_btn);
        moreBtn.setText(R.string.alc_almanac_more_detail);
        moreBtn.setOnClickListener(this);
    }

    private void bindShensha(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        TextView jishenText = holder.getView(R.id.alc_card_shensha_content_shen);
        TextView xiongshaText = holder.getView(R.id.alc_card_shensha_content_sha);
        // Both strings pass through TextFormatUtils.replaceHashWithSpace before display.
        jishenText.setText(TextFormatUtils.replaceHashWithSpace(almanacData.jishen));
        xiongshaText.setText(TextFormatUtils.replaceHashWithSpace(almanacData.xiongshen));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.alc_home_hl_card_manage) {
            showMenu(manageButton);
        } else if (i == R.id.alc_home_hl_more_btn) {
            // Passes the day as epoch millis in ext_data, with false and 0 as the two extra
            // values, then logs a detail event.
            RouterBuilder.forPath("/almanac/activity/tabcarddetail")
                    .withLong("ext_data", almanacData.solar.getTimeInMillis())
                    .withBoolean("ext_data_1", false)
                    .withInt("ext_data_2", 0)
                    .navigate(getContext());
            EventTracker.onCardDetail(getContext(), "吉神凶煞");
        }
    }
}
