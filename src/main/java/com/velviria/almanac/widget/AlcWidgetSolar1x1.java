/*
 * Builds a 1x1 widget that shows today's day of the month and its lunar month and day, with one
 * tap intent on the whole layout.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Calendar;

public class AlcWidgetSolar1x1 extends AlcBaseDayWidget {

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetSolar1x1.class);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        Calendar myCalendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, myCalendar);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_solar_1x1);

        // The day number comes straight from the Calendar instead of the almanac data, though both
        // are built from the same instant.
        String dayStr = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
        remoteViews.setTextViewText(R.id.alc_wdt_day_text, dayStr);

        String lunarMonthString = Lunar.getLunarMonthString(data.lunarMonth);
        String lunarDayStr = data.lunarDayStr;
        // The lunar month and day are joined with no separator.
        remoteViews.setTextViewText(R.id.alc_wdt_lunar_text, lunarMonthString + lunarDayStr);

        // make pending intent and set to entire layout
        PendingIntent clickPendingIntent = null;
        {
            // This shares request code 133 with the lunar widgets. The component set below keeps
            // the PendingIntents apart.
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
        return "widget_day_1x1_enable";
    }

    @Override
    protected String getDisabledEventId() {
        return "widget_day_1x1_disable";
    }
}
