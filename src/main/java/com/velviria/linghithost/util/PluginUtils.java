/*
 * Static helpers: a Context liveness test for async callbacks, dot replacement, and a one-hour
 * request throttle. The throttle's timestamp lives in default SharedPreferences under
 * "mmc_plugin_req_info_time"; saveRequestTime writes it, and isRequestExpired reads it through
 * getLastRequestTime.
 */
package com.velviria.linghithost.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PluginUtils {
    /**
     * 判断Activity是否Destroy
     *
     * @param context 需要判断的Activity
     * @return true:需要finish或者 destroy了  false:需要进行的操作
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // Non-Activity contexts such as the Application count as alive; isDestroyed exists only
        // from API 17, so older devices rely on isFinishing alone.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 替换字符串内的点号
     * @param str 需要使用的字符串
     * @return 点号替换为下划线的字符串
     */
    public static String replaceDots(String str) {
        // Literal replacement, not a regex: "1.2.3" becomes "1_2_3"; a null str throws
        // NullPointerException.
        return str.replace(".", "_");
    }

    /**
     * 判断请求是否超时
     * @return true 超时  false 没有超时
     */
    public static boolean isRequestExpired(Context context) {
        long lastTime = getLastRequestTime(context);
        // A missing timestamp or null Context yields 0, so any check before saveRequestTime has
        // run counts as expired.
        if (lastTime <= 0) {
            return true;
        }
        final long currentTime = System.currentTimeMillis();
        // One hour is 3,600,000 ms, so a time saved at T expires from T+3,600,000 on.
        return currentTime - lastTime >= (1 * 60 * 60 * 1000);
    }

    /**
     * 获取上次请求的时间
     */
    public static long getLastRequestTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return 0;
        }
        return sp.getLong("mmc_plugin_req_info_time", 0);
    }

    /**
     * 保存上次请求的时间
     */
    public static void saveRequestTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return;
        }
        sp.edit().putLong("mmc_plugin_req_info_time", System.currentTimeMillis()).apply();
    }

}
