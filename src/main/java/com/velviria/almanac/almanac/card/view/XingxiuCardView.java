/*
 * Shows the day's lunar mansion and jianchu text side by side, and opens the mansion detail page
 * for the bound date.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.analytics.EventTracker;

/**
 * 二十八星宿卡片：当天值日星宿与建除，更多进入星宿详情
 */
public class XingxiuCardView extends DayTextCard {

    public XingxiuCardView(Context context) {
        super(context, R.string.alc_card_title_xingxiu);
    }

    @Override
    protected CharSequence textOf(AlmanacData data) {
        // The two values are joined by two spaces, so "A" and "B" display as "A  B".
        return data.xingXiuStr + "  " + data.jianChuStr;
    }

    @Override
    protected void openMore() {
        // The detail page receives the bound day in epoch milliseconds; the tap is then recorded
        // as a card detail event.
        AlmanacNavigator.openXingxiuDetail(getContext(), almanacData.solar.getTimeInMillis());
        EventTracker.onCardDetail(getContext(), "星宿");
    }
}
