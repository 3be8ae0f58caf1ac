/*
 * Shows the day's taishen text and routes the more button to the xingyao page by its router path.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;

import com.velviria.almanac.RouterBuilder;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.TextFormatUtils;

/**
 * 每日星耀卡片：当天胎神，更多进入星耀详情（日禄、六曜、胎神、金符经、物候）
 */
public class XingyaoCardView extends DayTextCard {

    public XingyaoCardView(Context context) {
        super(context, R.string.alc_card_title_xingyao);
    }

    @Override
    protected CharSequence textOf(AlmanacData data) {
        // The text passes through TextFormatUtils.replaceHashWithSpace before display, the same
        // treatment the yiji card gives its lists.
        return TextFormatUtils.replaceHashWithSpace(data.taishen);
    }

    @Override
    protected void openMore() {
        // This navigates by router path instead of AlmanacNavigator; the date travels as the long
        // extra ext_data, in epoch milliseconds.
        RouterBuilder.forPath("/almanac/activity/xingyao")
                .withLong("ext_data", almanacData.solar.getTimeInMillis())
                .navigate(getContext());
        EventTracker.onCardDetail(getContext(), "每日星耀");
    }
}
