/*
 * Runs DateRemindService and WidgetService on each alarm broadcast and keeps that alarm going.
 * Each broadcast cancels the class's alarm and starts DateRemindService with an intent carrying
 * the received action. It then sets a new alarm one minute ahead and starts WidgetService. Because
 * the alarm is reset on each broadcast, its daily repeat interval never comes into play, and the
 * receiver fires about once a minute.
 */
package com.velviria.almanac.base.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.base.service.DateRemindService;
import com.velviria.almanac.base.service.WidgetService;
import com.velviria.almanac.util.alc.KeyboardUtil;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

/**
 * 频繁执行 {@link DateRemindService}
 */
public class DateRemindReciver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.e("[remind] action= " + action);

        try {
            // The steps share one try block, so an exception from starting DateRemindService skips
            // scheduleAlarm and the widget update, leaving no alarm set.
            cancelAlarm(context);

            Intent i = new Intent(action);
            i.setClass(context, DateRemindService.class);
            KeyboardUtil.startServiceCompat(context, i);

            scheduleAlarm(context);

            Intent j = new Intent(context, WidgetService.class);
            KeyboardUtil.startServiceCompat(context, j);
        } catch (Exception e) {
        }
    }

    protected void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 100 is also used by other receivers, but the explicit component differs, so
        // each PendingIntent stays distinct and this cancels only this class's alarm.
        am.cancel(PendingIntent.getBroadcast(context, 100, new Intent(context, getClass()), 0));
    }

    protected void scheduleAlarm(Context context) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 1);
        long nextMillis = c.getTimeInMillis();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, nextMillis,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 100, new Intent(context, getClass()), 0));
    }
}
