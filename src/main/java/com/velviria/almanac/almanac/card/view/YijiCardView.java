/*
 * Shows the day's yi and ji lists on two lines, and opens the yiji detail page for the bound date.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.TextFormatUtils;

/**
 * 每日宜忌卡片：当天宜、忌事项，更多进入宜忌详情
 */
public class YijiCardView extends DayTextCard {

    public YijiCardView(Context context) {
        super(context, R.string.alc_card_title_yiji);
    }

    @Override
    protected CharSequence textOf(AlmanacData data) {
        // Builds "<yi label>：<yi list>\n<ji label>：<ji list>", each list's toString passed through
        // replaceHashWithSpace; this is the same text HuangliDetailActivity shows for type 0.
        return getResString(R.string.almanac_huangli_yi) + "：" + TextFormatUtils.replaceHashWithSpace(data.yidata.toString())
                + "\n" + getResString(R.string.almanac_huangli_ji) + "：" + TextFormatUtils.replaceHashWithSpace(data.jidata.toString());
    }

    @Override
    protected void openMore() {
        // Opens the detail page for the bound day's milliseconds, then records the tap.
        AlmanacNavigator.openYijiDetail(getContext(), almanacData.solar.getTimeInMillis());
        EventTracker.onCardDetail(getContext(), "每日宜忌");
    }
}
