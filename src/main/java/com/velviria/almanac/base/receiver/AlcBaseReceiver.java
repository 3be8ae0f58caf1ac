/*
 * Base for alarm-driven daily receivers. Each broadcast cancels the class's alarm. If the subclass
 * reports itself enabled, the alarm is rescheduled for a random time between 6:00 and 9:00 the
 * next day. handleReceive then runs only while the hour is 6 to 9 and only if it has not run yet
 * that calendar day. The last handled time is kept in default shared preferences under a key built
 * from the concrete class name, so each subclass has its own record. Subclasses supply isEnabled
 * and handleReceive and may override shouldHandle, the window or the key.
 */
package com.velviria.almanac.base.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velviria.almanac.modelnterface.constant.CommonData;

import java.util.Calendar;
import java.util.Random;

import oms.mmc.util.LogUtil;

/**
 * Desc  广播基类
 */
public abstract class AlcBaseReceiver extends BroadcastReceiver implements CommonData {

    /** 获取上次时间 */
    protected long getLastTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns -1 when this receiver has never handled a broadcast.
        return prefs.getLong(getPrefKey(), -1L);
    }

    /** 保存上次时间 */
    protected void saveLastTime(Context context, Calendar cl) {
        // commit writes synchronously, so the stamp is on disk before onReceive returns.
        getPrefs(context).edit().putLong(getPrefKey(), cl.getTimeInMillis()).commit();
    }

    /** 获取上次时间key */
    protected String getPrefKey() {
        // Uses the runtime subclass name, e.g. DailyReceiver stores under "last_ps_DailyReceiver".
        return "last_ps_" + getClass().getSimpleName();
    }

    protected SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 是否在时间窗口内 默认 6 ~ 9点是处理时间
     */
    protected boolean isInTimeWindow(Context context, Calendar start) {
        int h = start.get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 9 inclusive, so 9:59 still passes and 10:00 does not; the context
        // argument is not used here.
        return h >= 6 && h <= 9;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log("[onReceive] action= " + (intent == null ? "" : intent.getAction() == null ? "" : intent.getAction()));

        // 首先取消闹钟
        cancelAlarm(context);

        // 其次判断是否可用
        if (!isEnabled(context)) {
            // The alarm was cancelled above and is not set again, so this class gets no further
            // alarm broadcasts while disabled.
            log("[onReceive] unable.");
            return;
        }

        // 再次设置闹钟
        scheduleAlarm(context);

        // 最后判断是否应该 处理 如果应该处理 更新时间
        if (!shouldHandle(context, intent)) return;

        Calendar ca = Calendar.getInstance();

        if (!isInTimeWindow(context, ca)) return;

        long last = getLastTime(context);
        // Both 0 and -1 mean no earlier record, which lets the first broadcast inside the window
        // run the handler.
        if (0L != last && -1L != last) {
            Calendar cl = Calendar.getInstance();
            cl.clear();
            cl.setTimeInMillis(last);

            if (isToday(cl)) return;
        }

        // The time is saved only after handleReceive returns; if it throws, nothing is stored and
        // the next broadcast in the window tries again.
        handleReceive(context, intent);
        saveLastTime(context, ca);
    }

    protected boolean isToday(Calendar lastTime) {
        Calendar today = Calendar.getInstance();
        return isSameDay(today, lastTime);
    }

    protected boolean isSameDay(Calendar today, Calendar last) {
        return today.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == last.get(Calendar.MONTH)
                && today.get(Calendar.DATE) == last.get(Calendar.DATE);
    }

    protected abstract boolean isEnabled(Context context);

    protected abstract void handleReceive(Context context, Intent intent);

    /**
     * 是否应该执行闹钟
     */
    protected boolean shouldHandle(Context context, Intent intent) {
        return true;
    }

    protected void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 100 with an explicit intent for the concrete class matches the
        // PendingIntent built in scheduleAlarm, so this cancels that same alarm.
        am.cancel(PendingIntent.getBroadcast(context, 100, new Intent(context, getClass()), 0));
    }

    protected void scheduleAlarm(Context context) {
        Calendar c = Calendar.getInstance();
        // A broadcast at 7:15 gives tomorrow 6:00:00 (milliseconds keep the current value). Adding
        // 0 to 3 hours minus 1 ms puts the alarm between 6:00 and about 8:59:59, and it then
        // repeats daily at that time.
        c.add(Calendar.DATE, 1);//下一天开始
        c.set(Calendar.HOUR_OF_DAY, 6);//6:00开始弹出
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Random rd = new Random(System.currentTimeMillis());
        int count = 3 * 60 * 60 * 1000;//随机生成量

        // nextInt(count) returns 0 to count-1, so the offset never reaches 9:00.
        long nextMillis = c.getTimeInMillis() + rd.nextInt(count);
        log("[next] " + formatTime(nextMillis));
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, nextMillis,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 100, new Intent(context, getClass()), 0));
    }

    protected String formatTime(long millis) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(millis);
        return formatCalendar(cl);
    }

    protected String formatCalendar(Calendar cl) {
        int y = cl.get(Calendar.YEAR);
        // Calendar months start at 0, hence +1; fields are not zero-padded, so 6:05:07 prints as
        // "6:5:7".
        int M = cl.get(Calendar.MONTH) + 1;
        int d = cl.get(Calendar.DAY_OF_MONTH);
        int h = cl.get(Calendar.HOUR_OF_DAY);
        int m = cl.get(Calendar.MINUTE);
        int s = cl.get(Calendar.SECOND);
        return String.format("%d-%d-%d %d:%d:%d", y, M, d, h, m, s);
    }

    protected void log(Object msg) {
        // Logs at error level with a "[ntfy]" prefix so these messages share one tag across
        // subclasses.
        LogUtil.e("[ntfy] " + msg);
    }
}
