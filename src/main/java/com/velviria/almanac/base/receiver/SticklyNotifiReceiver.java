/*
 * Keeps the persistent week notification current on every broadcast. It shows the notification
 * once per process, and refreshes the weather notification whenever WeatherUtils2 reports that an
 * update is due. It also redraws the week notification whenever the calendar day has changed since
 * the last redraw. The time of the last redraw is kept in the "stickly_notifaction" preferences
 * under "stickly_last". scheduleReminder arms a repeating alarm that targets this receiver, so
 * these checks run on each alarm tick.
 */
package com.velviria.almanac.base.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

/**
 * <p/>
 * .广播接收器：本类用于接收 stickly notification 的广播，然后调用{@link AlmanacNotifier#showWeekNotification(Context)}
 */
public class SticklyNotifiReceiver extends BroadcastReceiver {

    /**
     * Static, so it resets only when the process restarts. The first broadcast in each process
     * always shows the week notification, whatever day is stored.
     */
    private static boolean initialized;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.print("[stickly notifaction] receive action= " + intent.getAction());

        if (!initialized) {
            initialized = true;
            AlmanacNotifier.showWeekNotification(context);
        }
        if (WeatherUtils2.isNotificationUpdateDue(context)) {
            LogUtil.print("[weather]  isUpdaeWethNoti");
            AlmanacNotifier.refreshWeatherNotification(context);
        }

        final Calendar calendar = Calendar.getInstance();
        final long now = calendar.getTimeInMillis();
        // Reads 0 when nothing has been saved yet.
        long last = loadLastTime(context);

        // Example: the last save was made at 23:50 and the broadcast arrives at 00:00:10. The days
        // differ, so the new time is saved and the notification is redrawn. Later ticks on the
        // same day skip this block.
        if (!DateUtils.isSameDay(last, now)) {
            saveLastTime(context, now);
            LogUtil.trace("[stickly notifaction] update stickly notifaction. day= " + calendar.get(Calendar.DAY_OF_MONTH));
            AlmanacNotifier.showWeekNotification(context);
        }
    }

    private void saveLastTime(Context context, long now) {
        PreferenceUtils2.getSharedPreferences(context, "stickly_notifaction")
                .edit()
                .putLong("stickly_last", now)
                .commit();
    }

    private long loadLastTime(Context context) {
        return PreferenceUtils2.getSharedPreferences(context, "stickly_notifaction")
                .getLong("stickly_last", 0);
    }


    /**
     * 广播提醒
     */
    public static void scheduleReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SticklyNotifiReceiver.class);
        intent.setAction("SticklyNotifiReceiver remind");
        // Request code 1001 and this fixed action identify the alarm's PendingIntent. Calling
        // scheduleReminder again therefore yields an equal PendingIntent, and AlarmManager
        // replaces the existing alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1001,
                intent, 0);

        // 每 10 秒重复执行
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 10 * 1000, sender);
    }


}
