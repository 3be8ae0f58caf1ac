/*
 * Runs as an intent service that posts today's solar-term and holiday notifications and then arms
 * one wake-up alarm; the alarm restarts this same service at 09:00 on the next solar term or
 * flagged holiday, whichever comes first. When the reminder setting is off, it removes both
 * notifications and the alarm instead. Solar-term dates come from Lunar, and holidays come from an
 * asset text file chosen by mode and locale. RemindUtils holds the shared state: the holiday text,
 * the last holiday text shown and the stored next remind time. The notification path reads that
 * stored time before the scheduling path overwrites it, so once a time is stored, a notification
 * shows only on the day the previous run scheduled.
 */
package com.velviria.almanac.base.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.RemindUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import oms.mmc.util.LogUtil;

/**
 * 节日节气提醒
 */
public class PublicHolidayRemindService extends AlcBaseIntentService {

    /**
     * Alarm Intent Action
     */
    private static final String ACTION_PUBLIC_HOLIDAY_REMIND = "oms.mmc.almanac.ACTION_PUBLIC_HOLIDAY_REMIND";

    /**
     * Shared by setNextAlarm and cancelReminders; together with the action and component it
     * identifies the alarm PendingIntent, so changing it in only one place would leave the
     * scheduled alarm uncancellable.
     */
    private static final int REQUEST_CODE = 1101;
    // 节气通知ID
    private static final int REMIND_ID_JIEQI = 1202;
    // 假日通知ID
    private static final int REMIND_ID_JERI = 1201;

    public PublicHolidayRemindService() {
        // 必须
        super(PublicHolidayRemindService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logMessage("server is start.");
        // When the setting is off, nothing is scheduled and the existing alarm and notifications
        // are removed, so the chain of alarms ends here.
        if (!PreferenceUtils.getBooleanSettingOrDefault(getBaseContext(), "notify_jeiri_jieqi")) {
            cancelReminders();
            return;
        }

        final String action = intent.getAction();
        logMessage("action = " + intent.getAction());

        // Every start recomputes from the current moment and re-arms the alarm.
        scheduleNextRemind(Calendar.getInstance());
    }

    /**
     * 发送当天的节日、节气提醒，并设置下一次提醒的闹钟。
     */
    private void scheduleNextRemind(Calendar today) {
        // 获取下一个节气日期
        int month = today.get(Calendar.MONTH) * 2;
        // Term indices come in pairs per month, MONTH*2 and MONTH*2+1: March (MONTH 2) gives 4 and
        // 5, and December gives 22 and 23. Both are moved to 09:00:00 on their day so they compare
        // with now and with the holiday times.
        Calendar jqJie = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR), month);
        jqJie.set(jqJie.get(Calendar.YEAR), jqJie.get(Calendar.MONTH), jqJie.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
        // ++month leaves month holding the second index, which the later branches rely on; 23 is
        // reached only in December, where the next term wraps to index 0 of the following year.
        Calendar jqQi = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR), ++month);
        jqQi.set(jqQi.get(Calendar.YEAR), jqQi.get(Calendar.MONTH), jqQi.get(Calendar.DAY_OF_MONTH), 9, 0, 0);

        Calendar nextJiejie = Calendar.getInstance();
        nextJiejie.clear();

        // Same-day checks come before the before/after checks, because on a term day the 09:00
        // time may be either before or after now. Example: in March after both terms, the last
        // branch fetches index 6, April's first term.
        if (DateUtils.isSameDay(today, jqJie)) {
            // 1、发送哪个节气提醒
            notifyJieqi(today);
            // 2、获取下一个节气
            nextJiejie.setTimeInMillis(jqQi.getTimeInMillis());
        } else if (DateUtils.isSameDay(today, jqQi)) {
            // 1、发送哪个节气提醒
            notifyJieqi(today);
            // 2、获取下一个节气
            if (month == 23) {
                nextJiejie = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR) + 1, 0);
            } else {
                nextJiejie = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR), month + 1);
            }
        }  else if (today.before(jqQi) && jqJie.before(today)) {
            nextJiejie.setTimeInMillis(jqQi.getTimeInMillis());
        } else if (today.before(jqJie)) {
            nextJiejie.setTimeInMillis(jqJie.getTimeInMillis());
        } else {
            if (month == 23) {
                nextJiejie = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR) + 1, 0);
            } else {
                nextJiejie = Lunar.getSolarTermCalendar(today.get(Calendar.YEAR), month + 1);
            }
        }

        // Every chosen term, including those fetched fresh from Lunar in the later branches, ends
        // at 09:00:00 on its day.
        nextJiejie.set(nextJiejie.get(Calendar.YEAR), nextJiejie.get(Calendar.MONTH), nextJiejie.get(Calendar.DAY_OF_MONTH), 9, 0, 0);

        final int mode = AlcConfig.mode;
        // Modes above 6 share the mode-0 file; mode 3 reads public_holiday_3 followed by the
        // locale suffix and .txt.
        final String suffix = String.valueOf(mode > 6 ? 0 : mode) + AlcConfig.getLocaleSuffix(this);
        final String fileName = "public_holiday_" + suffix + ".txt";
        InputStream is = null;
        BufferedReader in = null;

        String line = "";
        String remindStr = "";
        // time stays 0 until a later holiday is found, and the decision after the loop treats 0 as
        // no holiday.
        long time = 0L;

        try {
            is = getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(is));

            Calendar c = Calendar.getInstance();
            // The first flagged line after now is taken, so the file must list dates in ascending
            // order for it to be the nearest holiday. Each line is YYYYMMDD, a one-character flag,
            // then the text: YYYY0501 followed by 1 gives 1 May at 09:00, month index 4.
            while ((line = in.readLine()) != null) {
                int yearIndex = Integer.valueOf(line.substring(0, 4));
                int monthIndex = Integer.valueOf(line.substring(4, 6)) - 1;
                int dayOfMonth = Integer.valueOf(line.substring(6, 8));
                c.clear();
                // c is set before the flag test, so a skipped line still updates c, which matters
                // when the loop ends without a break.
                c.set(yearIndex, monthIndex, dayOfMonth, 9, 0, 0);
                // Lines whose ninth character is not 1 never notify or schedule.
                if (!line.substring(8, 9).equals("1"))
                    continue;

                // The content is stored first because notifyJieri reads it back from RemindUtils.
                if (DateUtils.isSameDay(today, c)) {
                    remindStr = line.substring(9, line.length());
                    RemindUtils.setRemindContent(getBaseContext(), remindStr);
                    notifyJieri(today);
                }

                // c is 09:00 on its day and today is the current moment: a run on a holiday before
                // 09:00 both notifies and takes that holiday as the next alarm, while after 09:00
                // the loop moves on to the next holiday.
                if (c.after(today)) {
                    time = c.getTimeInMillis();
                    remindStr = line.substring(9, line.length());
                    break;
                }
            }

            // The earlier of the next term and the next holiday wins. If no line broke the loop, c
            // still holds the last line read and time is still 0, so the next term is used. A tie
            // goes to the holiday, since both are at 09:00.
            if (time == 0L || nextJiejie.before(c)) {
                time = nextJiejie.getTimeInMillis();
                RemindUtils.setRemindContent(getBaseContext(), ""); // 下一个就是节气，今天假日通知就不需要了
            } else {
                time = c.getTimeInMillis();
                RemindUtils.setRemindContent(getBaseContext(), remindStr);
            }

            // The winning time is re-anchored to 09:00 on its day.
            c = Calendar.getInstance();
            c.setTimeInMillis(time);
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
            time = c.getTimeInMillis();

            // 设置下一次alarm
            setNextAlarm(time);
            // Stored only after the notifications have compared against the previous stored time,
            // so the next run posts only if it falls on this day.
            RemindUtils.setRemindTime(getBaseContext(), time);
        } catch (Exception e) {
            // Any failure lands here, whether a missing asset or a short or non-numeric line, so
            // that run neither sets an alarm nor stores a remind time.
            logMessage("read " + fileName + " is error at line = " + line);
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {

            }
        }
    }

    private void setNextAlarm(long time) {
        // 设定下一次通知
        logMessage("next remind time = " + time / 1000);

        Context context = getBaseContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PublicHolidayRemindService.class);
        intent.setAction(ACTION_PUBLIC_HOLIDAY_REMIND);
        // The fixed request code and action reuse one PendingIntent, and AlarmManager.set replaces
        // any alarm already held for it, so only one reminder alarm exists at a time; RTC_WAKEUP
        // wakes the device at that wall-clock time.
        PendingIntent sender = PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, time, sender);
    }

    private void notifyJieqi(Calendar today) {
        AlmanacData alc = AlmanacHelper.getDailyAlmanac(getBaseContext(), today);
        // jieqi of -1 means no term today and nothing is posted. Even indices take the exact time
        // from jieInMonth and odd ones from qiInMonth, matching the pairing in scheduleNextRemind.
        // Hour and minute go in unpadded, e.g. 9 and 5 rather than 09 and 05.
        int jieqi = alc.jieqi;
        if (jieqi != -1) {
            String jieqiText = Lunar.getJieQiString(jieqi);
            Calendar c;
            if (jieqi % 2 == 0) {
                c = alc.jieInMonth;
            } else {
                c = alc.qiInMonth;
            }
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);
            String content = getString(R.string.alc_holiday_jieqi, jieqiText, "" + h, "" + m);
            sendRemindNotification(REMIND_ID_JIEQI, getString(R.string.alc_holiday_jieqi_remind_title), content, today);
        }
    }

    private void notifyJieri(Calendar today) {
        String remind = RemindUtils.getRemindContent(getBaseContext());
        String lastRemind = RemindUtils.getLastRemindContent(getBaseContext());
        // A holiday text already shown is skipped, so several runs on the same day post it only
        // once.
        if (remind.equals(lastRemind)) {
            // 显示过的就不要再显示了。
            return;
        }
        // Recorded before the empty check, so empty content clears the memory and the same holiday
        // text can show again later.
        RemindUtils.setLastRemindContent(getBaseContext(), remind);
        if (!TextUtils.isEmpty(remind)) {
            String content = getString(R.string.alc_holiday_jieri, "" + (today.get(Calendar.MONTH) + 1), today.get(Calendar.DAY_OF_MONTH) + "", remind);
            sendRemindNotification(REMIND_ID_JERI, getString(R.string.alc_holiday_jieri_remind_title), content, today);
        }
    }

    private void sendRemindNotification(int id, String title, String content, Calendar nextRemindTime) {
        // settingTime is the time stored by the previous scheduleNextRemind run, read before this
        // run overwrites it.
        final long settingTime = RemindUtils.getRemindTime(getBaseContext());
        logMessage("settingTime = " + settingTime);
        long showTime = (0 == settingTime) ? nextRemindTime.getTimeInMillis() : settingTime;

        // Posts only when today matches the stored day; with nothing stored (0), the show time is
        // today itself, so the first run posts.
        if (!DateUtils.isSameDay(nextRemindTime.getTimeInMillis(), showTime)) {
            return;
        }

        logMessage("[setNotify] id = " + id + ", title = " + title);
        Intent zeri = new Intent();
        zeri.setClass(getBaseContext(), AlmanacPageProvider.getCalendarPageClass());
        zeri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is used for both notification ids, so the term and holiday notifications
        // share one calendar-page PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, zeri, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = AlmanacNotifier.buildNotification(getBaseContext(), title, content, R.drawable.alc_notifi_caledar_day31);
        notification.icon = R.drawable.almanac_ic_launcher;
        notification.contentIntent = contentIntent;

        NotificationManagerCompat notficationMgr = NotificationManagerCompat.from(getBaseContext());
        // Cancelling first removes any older notification with this id before it is posted again.
        notficationMgr.cancel(id);
        notficationMgr.notify(id, notification);
    }

    /**
     * 取消通知。
     */
    private void cancelReminders() {
        logMessage("cancle public holiday remind.");
        NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(REMIND_ID_JERI);
        nm.cancel(REMIND_ID_JIEQI);

        Context context = getBaseContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PublicHolidayRemindService.class);
        intent.setAction(ACTION_PUBLIC_HOLIDAY_REMIND);
        // Must match the PendingIntent from setNextAlarm in component, action and request code for
        // am.cancel to find the alarm.
        PendingIntent sender = PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(sender);
    }

    private void logMessage(String message) {
        LogUtil.log("[PublicHolidayRemindService] " + message);
    }

}
