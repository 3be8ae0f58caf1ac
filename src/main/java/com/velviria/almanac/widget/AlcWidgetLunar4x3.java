/*
 * Builds a larger single-day lunar almanac widget for today, choosing a holiday or workday layout.
 * Below the lunar month and day it always shows the cyclical year, month, day and hour line and a
 * festival label. setBackgroundAlpha then tints the three background images behind the lunar and
 * yi/ji blocks white, with a transparency taken from a stored preference. Last, the whole layout
 * gets its tap intent.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.YiJiUtils;
import com.velviria.feast.core.Feast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlcWidgetLunar4x3 extends AlcBaseDayWidget {

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetLunar4x3.class);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        Calendar myCalendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, myCalendar);
        int displayMode = AlcConfig.getDisplayMode(context); //黄历显示模式
        boolean isHoliday = data.isHoliday;
        // The holiday and workday layouts are filled with the same ids below, including the three
        // background images, so each must contain all of them.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isHoliday ? R.layout.alc_wdt_lunar_fest_4x3 : R.layout.alc_wdt_lunar_work_4x3);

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
        StringBuilder lunarString = new StringBuilder();
        // The text spans two lines: the lunar month and day, then the cyclical year, month, day
        // and hour separated by spaces.
        lunarString.append(Lunar.getLunarMonthString(data.lunarMonth)).append(data.lunarDayStr);
        lunarString.append("\n");
        lunarString.append(data.cyclicalYearStr).append(" ");
        lunarString.append(data.cyclicalMonthStr).append(" ");

        lunarString.append(TextFormatUtils.replaceHashAndRemoveSpaces(data.cyclicalDayStr)).append(" ");

        lunarString.append(data.cyclicalTimeStr);

        remoteViews.setTextViewText(R.id.alc_wdt_lunar_text, lunarString);

        String feast = "";
        // A solar term name takes priority. Otherwise the first festival is used, and with neither
        // the label stays empty.
        if (!TextUtils.isEmpty(data.jieQiStr)) {
            feast = data.jieQiStr;
        } else {
            List<Feast> showFests = new ArrayList<Feast>();
            showFests.addAll(data.festivalList);
            if (showFests.size() > 0) {
                feast = showFests.get(0).name;
            }
        }

        // The label is always made visible here, even when feast is empty.
        remoteViews.setViewVisibility(R.id.alc_wdt_fes_text, View.VISIBLE);
        remoteViews.setTextViewText(R.id.alc_wdt_fes_text, feast);

        // 宜 / 忌
        remoteViews.setTextViewText(R.id.alc_wdt_yi_title_text, YiJiUtils.getYiText(context, displayMode));
        remoteViews.setTextViewText(R.id.alc_wdt_ji_title_text, YiJiUtils.getJiText(context, displayMode));

        remoteViews.setTextViewText(R.id.alc_wdt_yi_content_text, TextFormatUtils.replaceHashWithSpace(data.yidata.toString()));
        remoteViews.setTextViewText(R.id.alc_wdt_ji_content_text, TextFormatUtils.replaceHashWithSpace(data.jidata.toString()));
        // This runs after the layout has been chosen, so its image ids must exist in both the
        // holiday and the workday layout.
        setBackgroundAlpha(context, remoteViews);

        // make pending intent and set to entire layout
        PendingIntent clickPendingIntent = null;
        {
            // Other day widgets use the same request code, but the component differs, so the
            // PendingIntents stay distinct.
            int requestCode = 133;
            Intent clickIntent = new Intent("oms.mmc.app.almanac.ClickWidget");
            clickIntent.setComponent(getComponentName(context));
            clickPendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    clickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.alc_wdt_layout, clickPendingIntent);
        }
        return remoteViews;
    }

    public void setBackgroundAlpha(Context context, RemoteViews remoteViews) {
        // Maps the stored value p to an alpha from 0 to 255 as |100 - p| * 255 / 100, using
        // integer division. A stored 30 gives 70 * 255 / 100 = 178. A stored 0 gives 255, which is
        // opaque, and 100 gives 0, which is fully transparent.
        int alpha = Math.abs(100 - PreferenceUtils.getIntValue(context, "alpha_lunar4x3_key")) * 255 / 100;
        // Each image gets the same holder drawable, a white colour filter and the same alpha,
        // applied through ImageView methods named by string.
        remoteViews.setImageViewResource(R.id.alc_wdt_lunar_ji_bg_image, R.drawable.alc_wdt_weth_shape_holder);
        remoteViews.setInt(R.id.alc_wdt_lunar_ji_bg_image, "setColorFilter", Color.WHITE);
        remoteViews.setInt(R.id.alc_wdt_lunar_ji_bg_image, "setAlpha", alpha);

        remoteViews.setImageViewResource(R.id.alc_wdt_lunar_yi_bg_image, R.drawable.alc_wdt_weth_shape_holder);
        remoteViews.setInt(R.id.alc_wdt_lunar_yi_bg_image, "setColorFilter", Color.WHITE);
        remoteViews.setInt(R.id.alc_wdt_lunar_yi_bg_image, "setAlpha", alpha);

        remoteViews.setImageViewResource(R.id.alc_wdt_lunar_content_bg_image, R.drawable.alc_wdt_weth_shape_holder);
        remoteViews.setInt(R.id.alc_wdt_lunar_content_bg_image, "setColorFilter", Color.WHITE);
        remoteViews.setInt(R.id.alc_wdt_lunar_content_bg_image, "setAlpha", alpha);
    }

    @Override
    protected String getEnabledEventId() {
        return "widget_lunar_4x3_enable";
    }

    @Override
    protected String getDisabledEventId() {
        return "widget_lunar_4x3_disable";
    }
}
