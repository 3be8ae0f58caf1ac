/*
 * Keeps small flags and timestamps in several private SharedPreferences files. The app uses them
 * to detect first runs, version changes and guide migration, and to throttle notifications and
 * popups. Most notification checks share the "PublicNotifyReceiver" file. The time-based checks
 * read a stored millisecond stamp and compare it with now; when the gap is large enough they store
 * now and return true, so a true result also uses up the slot. The day-based checks compare
 * against a yyyyMMdd string written by a separate mark method, so callers must call the matching
 * mark method after showing something.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import oms.mmc.util.LogUtil;

/**
 * SharedPreferece 存储工具
 */
public class PreferenceUtils2 {

    /**
     * Keys for the stored last-trigger times in the "PublicNotifyReceiver" file. Each throttled
     * check owns one key, so their intervals run independently of each other.
     */
    private static final String ALC_BAD_WEA_PUSH_TIME_RECORD = "alc_bad_wea_push_time_record";
    private static final String ALC_NEW_SUBSCRIBE_TIME_RECORD = "alc_new_subscribe_time_record";
    private static final String ALC_ORIGIN_NOTIFY_TIME_RECORD = "alc_origin_notify_time_record";
    private static final String ALC_JIERI_WINDOW_TIME_RECORD = "alc_jieri_window_time_record";
    private static final String ALC_ORIGIN_EMPTY_NOTIFY_TIME_RECORD = "alc_origin_empty_notify_time_record";

    /**
     * 第一次运行
     *
     * @param ctx   ctx
     * @param key   key
     * @return isFirstRun
     */
    public static boolean isFirstRun(Context ctx, String key) {
        // With a default of true, the first call for a key returns true and every later call
        // returns false.
        return isFirstRunWithDefault(ctx, key, true);
    }

    /**
     * 第一次运行
     *
     * @param ctx          ctx
     * @param key          key
     * @param defaultValue defaultValue
     * @return isFirstRun
     */
    public static boolean isFirstRunWithDefault(Context ctx, String key, boolean defaultValue) {
        // These flags live in their own file, apart from the other preference files, keyed by the
        // caller's key.
        SharedPreferences p = ctx.getSharedPreferences("alc_init_first",
                Context.MODE_PRIVATE);
        boolean isFirstRunValue = p.getBoolean(key, defaultValue);
        // Writes only while the stored value still equals the default, which is on the first call
        // for the key. After the flip, later calls see the opposite value and skip the write. With
        // defaultValue false, the first call returns false and stores true, and later calls return
        // true.
        if (isFirstRunValue == defaultValue) {
            // commit writes synchronously, so the flipped value is on disk before the method
            // returns.
            p.edit().putBoolean(key, !isFirstRunValue).commit();
        }
        return isFirstRunValue;
    }

    public static SharedPreferences getSharedPreferences(Context context, String preferencesName) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserGuidePreferences(Context context) {
        return getSharedPreferences(context, "alc_userguide");
    }

    public static boolean isVersionMatch(SharedPreferences sp, int currentVersion) {
        // An absent version reads as 0, so a store never written by setVersion matches only
        // currentVersion 0.
        int oldVersion = sp.getInt("alc_version", 0);
        return oldVersion == currentVersion;
    }

    public static void setVersion(SharedPreferences sp, int currentVersion) {
        sp.edit().putInt("alc_version", currentVersion).commit();
    }


    //把类型引导标记从旧的SharedPreferences迁移到新的SharedPreferences
    public static void migrateTypeGuide(SharedPreferences sp, SharedPreferences newSP) {

        // Two editors batch the moves, so neither file changes until the commits below.
        SharedPreferences.Editor sp2Editor = newSP.edit();
        SharedPreferences.Editor spEditor = sp.edit();

        // Only type-guide indices 0 to 3 are moved, and only flags that are true. A false or
        // absent flag is left alone, since false is also what the new file reads by default.
        boolean keyShowTypeGuide0 = sp.getBoolean("key_show_type_guide_" + 0, false);
        if (keyShowTypeGuide0) {
            spEditor.remove("key_show_type_guide_" + 0);
            sp2Editor.putBoolean("key_show_type_guide_" + 0, true);
        }
        boolean keyShowTypeGuide1 = sp.getBoolean("key_show_type_guide_" + 1, false);
        if (keyShowTypeGuide1) {
            spEditor.remove("key_show_type_guide_" + 1);
            sp2Editor.putBoolean("key_show_type_guide_" + 1, true);
        }
        boolean keyShowTypeGuide2 = sp.getBoolean("key_show_type_guide_" + 2, false);
        if (keyShowTypeGuide2) {
            spEditor.remove("key_show_type_guide_" + 2);
            sp2Editor.putBoolean("key_show_type_guide_" + 2, true);
        }
        boolean keyShowTypeGuide3 = sp.getBoolean("key_show_type_guide_" + 3, false);
        if (keyShowTypeGuide3) {
            spEditor.remove("key_show_type_guide_" + 3);
            sp2Editor.putBoolean("key_show_type_guide_" + 3, true);
        }
        // The new file is committed before the old one, so if the second commit does not happen
        // the flag exists in both files rather than in neither.
        sp2Editor.commit();
        spEditor.commit();
    }

    /**
     * 推送天气信息类----------------------------------
     */

    public static synchronized boolean shouldPushBadWeather(Context context, Calendar currentCal) {
        // The comparison uses the caller's Calendar rather than the system clock. With no record
        // the stored time reads as 0, so the first call passes for any current date.
        SharedPreferences sp = context.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        long dbTimeInMillis = sp.getLong(ALC_BAD_WEA_PUSH_TIME_RECORD, 0);
        // 1800000 ms is 30 minutes, and the test is strictly greater. For example, a record at
        // 10:00 blocks a call at exactly 10:30 but lets 10:30:00.001 through.
        boolean shouldAlert = currentCal.getTimeInMillis() - dbTimeInMillis > 1800000L;
        if (shouldAlert) {
            LogUtil.log((Object) "DesktopNotifyReceiver", "检查恶劣天气数据库");
            // 距离上次记录超过30分钟，更新记录
            sp.edit().putLong(ALC_BAD_WEA_PUSH_TIME_RECORD, currentCal.getTimeInMillis()).commit();
            return true;
        }
        // 距离上次记录不足30分钟不推送
        return false;
    }


    /**
     * 每天一次桌面推送通知 -----------------------------------------------
     */
    public static synchronized boolean isDesktopNotifyToday(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        // With nothing stored, lastTime is null and equals returns false, which means not yet
        // shown today.
        String lastTime = sp.getString("dialog_desktop_notity", null);

        // Days are compared as formatted yyyyMMdd strings, so a mark stops counting as soon as the
        // formatted date changes, however few hours have passed.
        String today = DateUtils.formatNow("yyyyMMdd");
        return today.equals(lastTime);
    }

    public static void markDesktopNotifyToday(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        String today = DateUtils.formatNow("yyyyMMdd");

        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next isDesktopNotifyToday call in this process already sees today.
        sp.edit().putString("dialog_desktop_notity", today).apply();
    }

    /**
     * 每天一次本地农历通知 -----------------------------------------------
     */
    public static synchronized boolean isLocalLunarNotifyToday(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        String lastTime = sp.getString("local_lunar_notity", null);

        String today = DateUtils.formatNow("yyyyMMdd");
        return today.equals(lastTime);
    }

    public static void markLocalLunarNotifyToday(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        String today = DateUtils.formatNow("yyyyMMdd");

        sp.edit().putString("local_lunar_notity", today).apply();
    }

	/**
     * 每种类型每天一次onepx桌面通知 -----------------------------------------------
     */
    public static synchronized boolean isOnePxNotifyToday(Context ctx, int type) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        // Each type gets its own key by appending the number; for example, type 2 uses
        // "onepx_desktop_notity2". A type shown today therefore does not block another type.
        String lastTime = sp.getString("onepx_desktop_notity" + type, null);

        String today = DateUtils.formatNow("yyyyMMdd");
        return today.equals(lastTime);
    }

    public static void markOnePxNotifyToday(Context ctx, int type) {
        SharedPreferences sp = ctx.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        String today = DateUtils.formatNow("yyyyMMdd");

        sp.edit().putString("onepx_desktop_notity" + type, today).apply();
    }

    /**
     * 是否是节日弹窗的有效时间。
     * 今天已弹过桌面通知则不可弹；9点时分钟数超过随机值(30-59)可弹；9点之后每5分钟可弹
     *
     * @param ctx           ctx
     * @param currentHour   获取当前任务的小时数
     * @param currentMinute 获取当前任务的分钟数
     * @return 是否是节日弹窗的有效时间
     */
    public static synchronized boolean isHolidayPopupAvailable(Context ctx, int currentHour,
                                                               int currentMinute) {

        // A desktop notification already marked today blocks the holiday popup for the rest of the
        // day, whatever the time.
        if (isDesktopNotifyToday(ctx)) return false;

        // A fresh threshold from 30 to 59 is drawn on every call, so results during the 9 o'clock
        // hour can differ between calls. At 9:45, for example, the result is true when the draw is
        // 30 to 44, which is 15 of the 30 values.
        int randomInMinute = new Random().nextInt(30) + 30;
        LogUtil.d("节日弹窗", "minute:" + currentMinute + " randomInMinute:" + randomInMinute);
        LogUtil.d("节日弹窗", "isAvailableTimeInRandom:->" + (currentMinute > randomInMinute));

        if (currentHour == 9 && currentMinute > randomInMinute) {
            return true;
        }

        // After 9 o'clock only minutes divisible by 5 qualify, so 10:15 passes and 10:17 does not.
        // Hours before 9 match neither branch and fall through to false.
        if (currentHour > 9 && currentMinute % 5 == 0) {
            return true;
        }

        return false;
    }

    /**
     * 距上次新订阅通知超过60秒则记录当前时间并返回true
     */
    public static synchronized boolean shouldShowNewSubscribe(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        // Uses wall-clock milliseconds. An absent record reads as 0, so the first call returns
        // true.
        long currentTime = new Date().getTime();
        long dbTime = sp.getLong(ALC_NEW_SUBSCRIBE_TIME_RECORD, 0);
        // 60000 ms is 60 seconds, compared strictly. If the clock moves backward the difference
        // becomes negative, and calls return false until the clock passes the stored time plus a
        // minute.
        boolean shouldAlert = currentTime - dbTime > 60000L;
        if (shouldAlert) {
            sp.edit().putLong(ALC_NEW_SUBSCRIBE_TIME_RECORD, currentTime).commit();
            return true;
        }
        return false;
    }

    /**
     * 距上次origin通知超过30分钟则记录当前时间并返回true
     */
    public static synchronized boolean shouldNotifyOrigin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long dbTime = sp.getLong(ALC_ORIGIN_NOTIFY_TIME_RECORD, 0);
        // Same 30-minute rule as shouldPushBadWeather, but it uses the system clock and its own
        // key.
        boolean shouldAlert = currentTime - dbTime > 1800000L;
        if (shouldAlert) {
            sp.edit().putLong(ALC_ORIGIN_NOTIFY_TIME_RECORD, currentTime).commit();
            return true;
        }
        return false;
    }

    /**
     * 距上次origin空通知超过30分钟则记录当前时间并返回true
     */
    public static synchronized boolean shouldNotifyOriginEmpty(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long dbTime = sp.getLong(ALC_ORIGIN_EMPTY_NOTIFY_TIME_RECORD, 0);
        // Keyed separately from shouldNotifyOrigin, so an empty origin notification and a normal
        // one do not delay each other.
        boolean shouldAlert = currentTime - dbTime > 1800000L;
        if (shouldAlert) {
            sp.edit().putLong(ALC_ORIGIN_EMPTY_NOTIFY_TIME_RECORD, currentTime).commit();
            return true;
        }
        return false;
    }

    /**
     * 每60s最多弹出一次节日窗口
     */
    public static synchronized boolean shouldShowJieriWindow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PublicNotifyReceiver",
                Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long dbTime = sp.getLong(ALC_JIERI_WINDOW_TIME_RECORD, 0);
        // Math.abs counts the gap in both directions, so a stored time up to a minute in the
        // future, for example after the clock was set back, also blocks the window.
        boolean shouldAlert = Math.abs(currentTime - dbTime) > 60000L;
        if (shouldAlert) {
            // Uses apply rather than commit: the new time is visible to the next call at once but
            // reaches disk asynchronously.
            sp.edit().putLong(ALC_JIERI_WINDOW_TIME_RECORD, currentTime).apply();
            return true;
        }
        return false;
    }


    //跑马灯相关----------------------------------------------------------------

    /**
     * 设置跑马灯关闭状态
     */
    public static void setPaomadengClosed(Context context, boolean close) {
        SharedPreferences sp = context.getSharedPreferences("alc_paomadeng", Context.MODE_PRIVATE);
        // Stored in its own "alc_paomadeng" file under the key "isClose".
        sp.edit().putBoolean("isClose", close).apply();
    }

    /**
     * 跑马灯是否已关闭
     *
     * @param context
     * @return
     */
    public static boolean isPaomadengClosed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("alc_paomadeng", Context.MODE_PRIVATE);
        // Reads as closed (true) until setPaomadengClosed has stored a value.
        return sp.getBoolean("isClose", true);
    }

}
