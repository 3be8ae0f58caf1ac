/*
 * Stores the whole reminder list as one JSON string under the key "r_data" in the "alc_remind"
 * preferences file and reads it back into a RemindWrapper. Both methods are static and keep no
 * state of their own, so each call looks the preferences up again.
 */
package com.velviria.almanac.modelnterface.module.comment.remind;

import android.content.Context;
import android.content.SharedPreferences;

public class RemindCache {

    /**
     * 获取保存缓存的数据的 SharedPreference对象
     *
     * @param context
     * @return
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("alc_remind", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * 提醒列表的数据保存
     *
     * @param context
     * @param wrapper
     */
    public static void saveRemindList(Context context, RemindWrapper wrapper) {
        SharedPreferences preferences = getPreferences(context);
        logMessage("cacheRemindList=" + wrapper.toJson());
        // commit writes synchronously on the calling thread; an empty list serializes to "", which
        // loadRemindList later reads back as no reminders.
        preferences.edit().putString("r_data", wrapper.toJson()).commit();
    }


    /**
     * 从缓存数据中获取提醒的实体对象
     *
     * @param context
     * @return
     */
    public static RemindWrapper loadRemindList(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // A missing key yields "", and toBean skips parsing for an empty string, so the result is
        // a wrapper with an empty list.
        String value = preferences.getString("r_data", "");
        logMessage("getCachedRemingList=" + value);
        return new RemindWrapper().toBean(value);
    }


    private static void logMessage(String message) {
        // 不输出日志
    }
}
