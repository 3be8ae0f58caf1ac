/*
 * Posts a daily almanac notification between 6:00 and 9:00 and manages the alarm that triggers it.
 * onReceive cancels the pending alarm and returns if local push is disabled. Otherwise it
 * reschedules for a random time between 6:00 and 9:00 the next day and calls showNotify if the
 * hour is 6 to 9 and "last_notify_time" is not today. showNotify stamps that time, fills a
 * RemoteViews layout from AlmanacData (date, lunar year, yi and ji lists, sorted festival names)
 * and posts it, using a notification channel where the device supports one. The static
 * scheduleNext and cancelNext let other code start or stop the alarm.
 */
package com.velviria.almanac.base.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.feast.core.Feast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

/**
 * Desc  每天 6 ~ 9 点进行通知
 */
public class NotifyReceiver extends BroadcastReceiver implements CommonData {
    /**
     * The layout resource id doubles as the notification id, so each new notification replaces the
     * previous one.
     */
    private static final int notifyLayoutId = R.layout.almanac_notify_layout;

    /**
     * Edition type 3 builds the year text from lunarYear through AlmanacProvider with '#' removed;
     * other editions use cyclicalYearStr. The zodiac animal in parentheses and the localized year
     * suffix are then appended.
     */
    private static String buildLunarDateText(Context context, AlmanacData data) {
        String GZYearStr;
        if (AlcConfig.getVersionType(context) == 3) {
            GZYearStr = AlmanacProvider.getGanZhi(data.lunarYear).replaceAll("#", "");
        } else {
            GZYearStr = data.cyclicalYearStr ;
        }
        String animal = "(" + Lunar.getAnimal(data.cyclicalYear) + ")";
        GZYearStr += animal;
        GZYearStr += context.getString(R.string.oms_mmc_year);
        return GZYearStr;
    }


    public static void showNotify(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar cl = Calendar.getInstance();
        // The stamp is written before anything is built, so if building the notification fails,
        // onReceive still treats today as notified and does not retry.
        prefs.edit().putLong("last_notify_time", cl.getTimeInMillis()).commit();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyLayoutId);

        AlmanacData data = AlmanacHelper.getDailyAlmanac(context, cl);

        int y = cl.get(Calendar.YEAR);
        int M = cl.get(Calendar.MONTH) + 1;
        int d = cl.get(Calendar.DAY_OF_MONTH);

        //日期
        String oldtime = context.getString(R.string.almanac_calendar_year_month_day, y, M, d);

        //农历
        String date_lunar = buildLunarDateText(context, data);
        //宜
        String yidata = data.yidata.toString().replace("#", " ");
        //忌
        String jidata = data.jidata.toString().replace("#", " ");

        //节日排序
        ArrayList<Feast> badFeastList = new ArrayList<Feast>();
        // Copies the festivals into a new list so sorting by Feast's natural order does not
        // reorder data.festivalList.
        badFeastList.addAll(data.festivalList);
        Collections.sort(badFeastList);

        String fevtlvtext = "";
        // With feasts A and B the text becomes the festival heading followed by "A、B"; an empty
        // list leaves the text empty.
        if (badFeastList.size() > 0) {
            fevtlvtext = context.getString(R.string.almanac_notify_festival);
            for (int i = 0; i < badFeastList.size(); i++) {
                Feast feast = badFeastList.get(i);
                fevtlvtext += feast.name;
                if (i != badFeastList.size() - 1) {
                    fevtlvtext += "、";
                }
            }
        }

        Intent intent = new Intent(context, AlmanacPageProvider.getCalendarPageClass());//点击跳转的Activity意图
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 111 with FLAG_UPDATE_CURRENT reuses one PendingIntent across days and
        // updates it with the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 得到Resource对象
        Resources resource = context.getResources();

        // 设置Notification View要显示的内容
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.almanac_notify_layout);
        views.setTextViewText(R.id.notify_date_text, oldtime);
        views.setTextViewText(R.id.notify_lunar_date_text, date_lunar);
        views.setTextViewText(R.id.notify_yi_title_text, resource.getString(R.string.almanac_huangli_yi));
        views.setTextViewText(R.id.notify_ji_title_text, resource.getString(R.string.almanac_huangli_ji));
        views.setTextViewText(R.id.notify_yi_text, yidata);
        views.setTextViewText(R.id.notify_ji_text, jidata);
        views.setTextViewText(R.id.notify_fev_text, fevtlvtext);

        // Tests the raw yidata string, not the '#'-replaced copy, and hides the whole section when
        // there is nothing to show.
        if ("".equals(data.yidata.toString())) {
            views.setViewVisibility(R.id.notify_yi_layout, View.GONE); // 隐藏宜
        }
        if ("".equals(data.jidata.toString())) {
            views.setViewVisibility(R.id.notify_ji_layout, View.GONE); // 隐藏忌
        }
        long times = System.currentTimeMillis();//通知触发时间


        // The channel path passes the id from createChannel and uses a different small icon; the
        // other path fills the legacy Notification fields directly.
        if(DeviceIdUtil.supportsNotificationChannel()){//支持通知渠道时使用新方法
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createChannel(context));
            builder.setSmallIcon(R.drawable.alc_notifi_caledar_day30);
            builder.setContent(views);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(times);
            builder.setAutoCancel(true);

            notifyNotification(context, builder.build(), notifyLayoutId);
        }else{
            Notification notification = new Notification();
            notification.icon = R.drawable.almanac_ic_launcher;
            notification.contentView = views;
            notification.contentIntent = pendingIntent;
            notification.when = times;
            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消

            notifyNotification(context, notification, notifyLayoutId);
        }
    }


    /**
     * On API 26 and above, creates the "com.oms.almanac" channel with low importance, no lights or
     * vibration, no Do Not Disturb bypass and public lock-screen visibility, and returns its id.
     * Below API 26 it returns null. Creating a channel whose id already exists does not add a
     * second one.
     */
    public static String createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.oms.almanac";
            CharSequence name = "顺历";
            String description = "顺历";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.canBypassDnd();//可否绕过，请勿打扰模式
            mChannel.canShowBadge();//桌面launcher显示角标
            mChannel.enableLights(false);//闪光
            mChannel.setBypassDnd(false);
            mChannel.setDescription(description);
            mChannel.enableVibration(false);
            mChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);//锁屏是否可以显示通知

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            return id;
        }
        return null;
    }

    /**
     * Both branches post with the same id, so the DeviceIdUtil flag only selects which
     * notification manager does the posting.
     */
    private static void notifyNotification(Context context, Notification notification, int id){
        if(DeviceIdUtil.useNotificationManagerCompat()){
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(id, notification);
        }else{
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, notification);
        }
    }

    /**
     * Same window rule as AlcBaseReceiver.scheduleAlarm: tomorrow 6:00 plus a random 0 to 3 hours,
     * so a call at 7:15 schedules between 6:00 and just before 9:00 the next day, then repeats
     * every day.
     */
    public static void scheduleNext(Context context) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);//下一天开始
        c.set(Calendar.HOUR_OF_DAY, 6);//6:00开始弹出
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Random rd = new Random(System.currentTimeMillis());
        int count = 3 * 60 * 60 * 1000;//随机生成量

        long nextMillis = c.getTimeInMillis() + rd.nextInt(count);
        LogUtil.d("NotifyReceiver",formatNextTime(nextMillis));

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 100 and an explicit NotifyReceiver intent must match cancelNext for the
        // cancel to find this alarm.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, nextMillis,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 100, new Intent(context, NotifyReceiver.class), 0));

    }

    public static void cancelNext(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(PendingIntent.getBroadcast(context, 100, new Intent(context, NotifyReceiver.class), 0));
    }

    public static String formatNextTime(long millis) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(millis);
        return formatNextTime(cl);
    }

    /**
     * Log-only formatting with 1-based months and no zero padding.
     */
    public static String formatNextTime(Calendar cl) {
        int y = cl.get(Calendar.YEAR);
        int M = cl.get(Calendar.MONTH) + 1;
        int d = cl.get(Calendar.DAY_OF_MONTH);
        int h = cl.get(Calendar.HOUR_OF_DAY);
        int m = cl.get(Calendar.MINUTE);
        int s = cl.get(Calendar.SECOND);
        return String.format("下次通知时间:%d-%d-%d %d:%d:%d", y, M, d, h, m, s);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("NotifyReceiver","时钟来了--->OnReceive:" + (intent == null ? "" : intent.getAction() == null ? "" : intent.getAction()));
        // Cancelling before the setting check means that turning local push off leaves no alarm
        // once the next broadcast arrives.
        cancelNext(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showSimpleNotify = PreferenceUtils.isShowLocalPush(context);//是否显示通知
        if (!showSimpleNotify) {
            return;
        }
        scheduleNext(context);//再次创建下次通知
        Calendar cl = Calendar.getInstance();
        int h = cl.get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 9 inclusive; broadcasts outside the window only reschedule.
        if (h >= 6 && h <= 9) {//在对应时间触发
            long lasttime = prefs.getLong("last_notify_time", -1);
            // -1 means no notification has ever been shown, so it is shown without a date check.
            if (lasttime == -1) {
                showNotify(context);
            } else {
                // Today's fields are read before cl is reset to the stored time, because
                // setTimeInMillis overwrites them.
                int y = cl.get(Calendar.YEAR);
                int M = cl.get(Calendar.MONTH);
                int d = cl.get(Calendar.DAY_OF_MONTH);

                cl.setTimeInMillis(lasttime);
                int ty = cl.get(Calendar.YEAR);
                int tm = cl.get(Calendar.MONTH);
                int td = cl.get(Calendar.DAY_OF_MONTH);
                // Shows only when the stored day differs from today, so at most one notification
                // per calendar day, even if several alarms land in the window.
                if (y != ty || tm != M || d != td) { // 第一次不判断，第二次判断
                    showNotify(context);
                }
            }
        }
    }
}
