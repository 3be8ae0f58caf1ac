/*
 * Posts a notification on the first and fifteenth day of the lunar month, at most once per day.
 * Each run stops early if the setting is off or today's notification was already sent. It then
 * converts today to a lunar date and, on day 1 or 15 during hour 9, records today as notified
 * before posting a notification that opens the calendar page.
 */
package com.velviria.almanac.base.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.PreferenceUtils2;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

/**
 * 阴历提醒服务
 */
public class LunarRemindService extends AlcBaseIntentService {

    public LunarRemindService() {
        super(LunarRemindService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("server is start.");

        boolean ok = PreferenceUtils.getBooleanSettingOrDefault(getBaseContext(), "notify_lunar_1_15");
        if (!ok) {
            return;
        }

        boolean everNotifyInLunar1_15 = PreferenceUtils2.isLocalLunarNotifyToday(getApplicationContext());
        if (everNotifyInLunar1_15) {
            return;
        }

        Calendar now = Calendar.getInstance();
        // Seconds are cleared before the solar date is converted to a lunar date.
        now.set(Calendar.SECOND, 0);

        Lunar lunar = LunarCalendar.solarToLunar(now);
        int year = lunar.getLunarYear();
        int month = lunar.getLunarMonth();
        int day = lunar.getLunarDay();
        log("lunar = " + year + "-" + month + "-" + day);

        if (1 == day || 15 == day) {
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(System.currentTimeMillis());

            String title;

            // Calendar.HOUR is the 12-hour field, so this matches both 9 AM and 9 PM. Only the
            // first matching run posts, because the day is marked first.
            if (nowTime.get(Calendar.HOUR) == 9) {
                PreferenceUtils2.markLocalLunarNotifyToday(getApplicationContext());

                if (1 == day) title = getString(R.string.alc_lunar_1);
                else title = getString(R.string.alc_lunar_15);

                notifyLunarReminder(now, title);
            }
        }
    }

    /**
     * 发送通知, 提醒用户今天是农历1号或15号
     */
    private void notifyLunarReminder(Calendar calendar, String title) {
        log("begin notity. title = " + title);
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), AlmanacPageProvider.getCalendarPageClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent notificationIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String subTitle = getString(R.string.almanac_setting_notify_1_15_title);
        Notification notification = AlmanacNotifier.buildNotification(getBaseContext(), subTitle, title, R.drawable.alc_notifi_caledar_day31);
        notification.contentIntent = notificationIntent;


            // The fixed id 1301 is cancelled and posted again, so only one lunar reminder shows at
            // a time.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext());
            notificationManager.cancel(1301);
            notificationManager.notify(1301, notification);
    }

    private void log(String msg) {
        LogUtil.e("[LunarRemindService] " + msg);
    }
}
