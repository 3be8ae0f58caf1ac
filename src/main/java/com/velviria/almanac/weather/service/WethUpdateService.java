/*
 * Runs on each alarm tick to keep automatic weather updates going inside a daily time window. The
 * stored start and end times keep only their time of day, moved onto today's date. Before the
 * window, the next alarm is set for today's start; at or after its end, for tomorrow's start;
 * inside it, for now plus the interval tied to the stored frequency setting. A weather request is
 * sent only inside the window, and only when local weather display or the widget is on. When
 * automatic updates are off, the pending alarm is cancelled and no new one is set.
 */
package com.velviria.almanac.weather.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.weather.util.WeatherUtils2;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class WethUpdateService extends IntentService {
    public WethUpdateService() {
        super(WethUpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logMessage("weth update service is runing");

        Context context = getBaseContext();

        // When auto update is off, the alarm set by a previous run is cancelled, so the chain of
        // runs stops here.
        if (!WeatherUtils2.getUpdateStatus(context)) {
            cancelAutoUpdate();
            return;
        }

        // 获取时间数据
        Calendar currentTime = Calendar.getInstance();
        Calendar updateStart = Calendar.getInstance();
        updateStart.clear();
        updateStart.setTimeInMillis(WeatherUtils2.getUpdateStartTime(context));
        // Copying today's year, month and day over the stored value keeps only its hour, minute,
        // second and milliseconds; for example, a start stored on an earlier day at 07:00 becomes
        // 07:00 today.
        updateStart.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
        updateStart.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
        updateStart.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));

        Calendar updateEnd = Calendar.getInstance();
        updateEnd.clear();
        updateEnd.setTimeInMillis(WeatherUtils2.getUpdateEndTime(context));
        updateEnd.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
        updateEnd.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
        updateEnd.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));

        logMessage("auto update start = " + updateStart.getTimeInMillis() / 1000);
        logMessage("auto update end = " + updateEnd.getTimeInMillis() / 1000);

        // Example with a 07:00 to 22:00 window: at 06:30 the alarm is set for 07:00 today and no
        // request is made.
        if (currentTime.getTimeInMillis() < updateStart.getTimeInMillis()) {
            logMessage("before the update time = " + updateStart.getTimeInMillis() / 1000);
            scheduleNextUpdate(updateStart.getTimeInMillis());
            return;
        }

        // The end is exclusive: at 22:00 or later the next alarm goes to 07:00 tomorrow, again
        // without a request.
        if (currentTime.getTimeInMillis() >= updateEnd.getTimeInMillis()) {
            // 到第二天更新
            updateStart.add(Calendar.DAY_OF_MONTH, 1);
            scheduleNextUpdate(updateStart.getTimeInMillis());
            logMessage("update at " +  updateStart.getTimeInMillis() / 1000 + " in tomorrow.");
            return;
        }

        // 设置下次更新预约
        int frequencyIdx = WeatherUtils2.getUpdateFrequency(context);
        int hours = WeatherUtils2.getUpdateIntervalHours(frequencyIdx);

        // Inside the window, for example at 10:00 with a 2-hour interval, the next alarm is set
        // for 12:00. The alarm may fall after the window end, and that later run then moves the
        // schedule to the next day.
        currentTime.add(Calendar.HOUR_OF_DAY, hours);
        scheduleNextUpdate(currentTime.getTimeInMillis());

        // The alarm is already set before this check, so the schedule continues even when neither
        // display needs data.
        if (PreferenceUtils.isShowLocalWeth(this) || WeatherUtils2.getWidgetStatus(context)) {
            logMessage("auto update weth.");
            WeatherUtils2.requestWeatherUpdate(getBaseContext(), "oms.mmc.almanac.ACTION_WETH_AUTO_UPDATE", null);
        }
    }

    private void scheduleNextUpdate(long updateTime) {
        logMessage("next update time = " + updateTime/1000);
        
        Context context = getBaseContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Schedule the next update
        Intent updateIntent = new Intent(context, WethUpdateService.class);
        updateIntent.setAction("oms.mmc.almanac.ACTION_WETH_AUTO_UPDATE");

        // Request code 1001, plus the same component and action, makes this PendingIntent equal to
        // the one in cancelAutoUpdate. Setting an alarm with an equal PendingIntent replaces the
        // earlier one, so only one update alarm is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1001, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, updateTime, pendingIntent);
    }

    private void cancelAutoUpdate() {
        // Stop updates
        Context context = getBaseContext();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent updateIntent = new Intent(context, WethUpdateService.class);
        updateIntent.setAction("oms.mmc.almanac.ACTION_WETH_AUTO_UPDATE");
        // This intent and request code must match those in scheduleNextUpdate exactly, or cancel
        // would not find the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1001, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    private void logMessage(String msg) {
        // All scheduler messages use the error log level and share this prefix.
        LogUtil.error("[weth update] " + msg);
    }

}
