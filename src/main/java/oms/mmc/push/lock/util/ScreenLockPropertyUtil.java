/*
 * Static read and write of boolean and long properties in one private preferences file.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 锁屏组件的本地属性存储（SharedPreferences）
 */
public class ScreenLockPropertyUtil {

    private static final String PREFS_NAME = "mmc_push_screen_lock_property";

    /**
     * Uses the context stored by ScreenLockUtil.holdContextAndInit, so that call must have run
     * before any property is read or written.
     */
    private static SharedPreferences prefs() {
        return ScreenLockUtil.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setProperty(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setProperty(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getProperty(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static long getProperty(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }
}
