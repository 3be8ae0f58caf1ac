/*
 * Stores holiday and reminder state in a private SharedPreferences file named alc_public_remind,
 * separate from the app's other settings. Each getter reads one key with a fixed fallback: 0 for
 * times, an empty string for names and contents, and null for the temporary holiday. Setters write
 * the same keys, all with a synchronous commit except setTempHoliday, which uses apply.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共假期提醒参数辅助类.
 *
 */
public class RemindUtils {

    /**
     * 用于获取配置项的SharedPreferences.
     *
     * @param context the context
     * @return the remind preferences
     */
    private static SharedPreferences getRemindPreferences(Context context) {
        return context.getSharedPreferences("alc_public_remind", Context.MODE_PRIVATE);
    }

    /**
     * 获取当前公共假期提醒.
     *
     * @param context the context
     * @return 当前公共假期提醒的时间，未设置时为0.
     */
    public static long getPublicRemindTime(Context context) {
        return getRemindPreferences(context).getLong("alc_public_remind_time", 0L);
    }

    public static void setPublicRemindTime(Context context, long time) {
        getRemindPreferences(context).edit().putLong("alc_public_remind_time", time).commit();
    }

    /**
     * 获取当前公共假期名称.
     *
     * @param context the context
     * @return the public holiday name
     */
    public static String getPublicHolidayName(Context context) {
        return getRemindPreferences(context).getString("alc_public_holiday_name", "");
    }

    /**
     * 获取当前临时假期名称.
     *
     * @param context the context
     * @return 临时假期名称
     */
    public static String getTempHoliday(Context context) {
        // Returns null, not an empty string, when no temporary holiday has been stored, so callers
        // must check for null before using the result.
        return getRemindPreferences(context).getString("temp_holiday", null);
    }

    /**
     * 设置临时假期名称.
     *
     * @param context  the context
     * @param tempHolidayName the tempHoliday.
     */
    public static void setTempHoliday(Context context, String tempHolidayName) {
        getRemindPreferences(context).edit().putString("temp_holiday", tempHolidayName).apply();
    }

    /**
     * 设置公共假期的名称.
     *
     * @param context the context
     * @param name    公共假期的名称.
     */
    public static void setPublicHolidayName(Context context, String name) {
        getRemindPreferences(context).edit().putString("alc_public_holiday_name", name).commit();
    }

    /** 下一次节日提醒的内容（空串表示下一次是节气）. */
    public static String getRemindContent(Context context) {
        // An empty result covers both a stored empty string and a key never written, so the two
        // cannot be told apart here.
        return getRemindPreferences(context).getString("alc_remind_content", "");
    }

    public static void setRemindContent(Context context, String content) {
        getRemindPreferences(context).edit().putString("alc_remind_content", content).commit();
    }

    /** 上一次已发出的节日提醒内容，同一内容不重复提醒. */
    public static String getLastRemindContent(Context context) {
        // Defaults to an empty string, the same default as getRemindContent, so two keys that were
        // never written compare equal.
        return getRemindPreferences(context).getString("alc_last_remind_content", "");
    }

    public static void setLastRemindContent(Context context, String content) {
        getRemindPreferences(context).edit().putString("alc_last_remind_content", content).commit();
    }

    /** 下一次提醒闹钟的时间，未设置时为0. */
    public static long getRemindTime(Context context) {
        // Kept apart from the public holiday time: this uses alc_remind_time, while
        // getPublicRemindTime uses alc_public_remind_time in the same file.
        return getRemindPreferences(context).getLong("alc_remind_time", 0L);
    }

    public static void setRemindTime(Context context, long time) {
        getRemindPreferences(context).edit().putLong("alc_remind_time", time).commit();
    }
}
