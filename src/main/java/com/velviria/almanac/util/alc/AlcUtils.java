/*
 * One volatile flag, written only by start and stop, is read by every query method, so all five
 * return the same answer. Being volatile, the flag's latest write is seen by a read on any thread
 * without locking.
 */
package com.velviria.almanac.util.alc;

import android.content.Context;

/**
 * 记录首页（HomeActivity）是否还在：首页 onCreate 时 start()，onDestroy 时 stop()。
 * 其他页面返回时据此决定要不要先打开首页。
 */
public class AlcUtils {

    private static volatile boolean homeAlive;

    public static void start() {
        homeAlive = true;
    }

    public static void stop() {
        homeAlive = false;
    }

    public static boolean isHomeActivityAlive() {
        return homeAlive;
    }

    public static boolean isHomeOpened() {
        return homeAlive;
    }

    public static boolean isAvailable() {
        return homeAlive;
    }

    /** 首页还在时为 true：返回时不必再打开首页。 */
    public static boolean isLogin() {
        return homeAlive;
    }

    /** 首页还在时为 true：返回时不必再打开首页。 */
    public static boolean isAdDisabled() {
        return homeAlive;
    }

    /** 缓存键的后缀：按语言区分缓存。 */
    public static String getKeySuffix(Context context) {
        // For example, language 2 gives the suffix "2", so cache keys differ from one language to
        // another.
        return String.valueOf(AlcConfig.getLanguage(context));
    }
}
