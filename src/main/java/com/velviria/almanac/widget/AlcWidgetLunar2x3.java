/*
 * Builds a single-day lunar almanac widget for today. It picks a holiday or workday layout from
 * the day's data, then fills in the date, weekday, day number, lunar month and day, the yi and ji
 * lines, and a tap intent on the whole layout. A second lunar line, with the cyclical year, month,
 * day and hour, and a festival label are drawn only when showLunarDetail is true.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.YiJiUtils;
import com.velviria.feast.core.Feast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlcWidgetLunar2x3 extends AlcBaseDayWidget {

    /**
     * Initialized to false. With it false, the lunar text holds only month and day, and the
     * festival text is hidden with GONE so it takes no space.
     */
    private boolean showLunarDetail = false;

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetLunar2x3.class);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        Calendar myCalendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, myCalendar);
        int displayMode = AlcConfig.getDisplayMode(context); //黄历显示模式
        boolean isHoliday = data.isHoliday;
        // Both layouts are filled with the same view ids below, so each must contain all of them.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isHoliday ? R.layout.alc_wdt_lunar_fest_2x3 : R.layout.alc_wdt_lunar_work_2x3);

        // 日期
        String dateString = getString(context, R.string.alc_wdt_date, data.solarYear, data.solarMonth + 1);
        remoteViews.setTextViewText(R.id.alc_wdt_date_text, dateString);
        // 周
        String[] week = getStringArray(context, R.array.alc_week_long);

        // week runs from 1 to 7, so week 1 reads index 0. A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        String weekName = week[data.week - 1]; // week 1-7 星期日一二三四五六
        remoteViews.setTextViewText(R.id.alc_wdt_week_text, weekName);

        String dayName = String.valueOf(data.solarDay);   //data.solarDay 公历日(1-31号)
        remoteViews.setTextViewText(R.id.alc_wdt_day_text, dayName);
        // 农历月 + 农历日 +\n+ 干支年 + +干支月 + +干支日 + +干支时
        String lunarMonthString = Lunar.getLunarMonthString(data.lunarMonth);
        String lunarDayStr = data.lunarDayStr;
        StringBuilder lunarString = new StringBuilder();
        lunarString.append(lunarMonthString).append(lunarDayStr);
        // The detail line is appended after a newline, so the lunar text spans two lines only in
        // detail mode.
        if (showLunarDetail) {
            lunarString.append("\n");
            lunarString.append(data.cyclicalYearStr).append(" ");
            lunarString.append(data.cyclicalMonthStr).append(" ");

            lunarString.append(TextFormatUtils.replaceHashAndRemoveSpaces(data.cyclicalDayStr)).append(" ");

            lunarString.append(data.cyclicalTimeStr);
        }

        remoteViews.setTextViewText(R.id.alc_wdt_lunar_text, lunarString);
        if (showLunarDetail) {
            String feast = "";
            // A solar term name takes priority. Otherwise the first festival in the list is used,
            // and with neither the label stays empty.
            if (!TextUtils.isEmpty(data.jieQiStr)) {
                feast = data.jieQiStr;
            } else {
                List<Feast> showFests = new ArrayList<Feast>();
                showFests.addAll(data.festivalList);
                if (showFests.size() > 0) {
                    feast = showFests.get(0).name;
                }
            }

            remoteViews.setViewVisibility(R.id.alc_wdt_fes_text, View.VISIBLE);
            remoteViews.setTextViewText(R.id.alc_wdt_fes_text, feast);
        } else {
            remoteViews.setViewVisibility(R.id.alc_wdt_fes_text, View.GONE);
        }


        // 宜 / 忌
        remoteViews.setTextViewText(R.id.alc_wdt_yi_title_text, YiJiUtils.getYiText(context, displayMode));
        remoteViews.setTextViewText(R.id.alc_wdt_ji_title_text, YiJiUtils.getJiText(context, displayMode));

        remoteViews.setTextViewText(R.id.alc_wdt_yi_content_text, TextFormatUtils.replaceHashWithSpace(data.yidata.toString()));
        remoteViews.setTextViewText(R.id.alc_wdt_ji_content_text, TextFormatUtils.replaceHashWithSpace(data.jidata.toString()));

        // make pending intent and set to entire layout
        PendingIntent clickPendingIntent = null;
        {
            // Other day widgets use the same request code, but the component set below differs, so
            // the PendingIntents stay distinct.
            int requestCode = 133;
            Intent clickIntent = new Intent("oms.mmc.app.almanac.ClickWidget");
            clickIntent.setComponent(getComponentName(context));
            clickPendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    clickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.alc_wdt_layout, clickPendingIntent);
        }
        return remoteViews;
    }


    @Override
    protected String getEnabledEventId() {
        return "widget_lunar_2x3_enable";
    }

    @Override
    protected String getDisabledEventId() {
        return "widget_lunar_2x3_disable";
    }
}
