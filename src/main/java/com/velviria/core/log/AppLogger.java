/*
 * Routes log calls to LogUtil under a shared tag that defaults to an empty string. Every
 * debug-level alias ends in log and reaches LogUtil.d only after setDebug(true), while the e
 * methods always reach LogUtil.e.
 */
package com.velviria.core.log;

import oms.mmc.util.LogUtil;

/**
 * 组件日志：带统一前缀的 LogUtil。
 */
public class AppLogger {

    private static String tag = "";
    private static boolean debug;

    public static void setTag(String newTag) {
        // Null becomes "", so the one-argument calls always pass a non-null tag.
        tag = newTag == null ? "" : newTag;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(Object msg) { if (debug) LogUtil.d(tag, msg); }
    /**
     * These forms take their own tag and ignore the shared one.
     */
    public static void log(Object t, Object msg) { if (debug) LogUtil.d(t, msg); }
    public static void log(Object t, Object msg, Throwable tr) { if (debug) LogUtil.d(t, msg, tr); }
    public static void d(Object msg) { log(msg); }
    public static void d(Object t, Object msg) { log(t, msg); }
    public static void debug(Object msg) { log(msg); }
    public static void debug(Object t, Object msg) { log(t, msg); }
    public static void print(Object t, Object msg) { log(t, msg); }
    public static void logWithTag(Object t, Object msg) { log(t, msg); }
    public static void e(Object msg) { LogUtil.e(tag, msg); }
    public static void e(Object t, Object msg) { LogUtil.e(t, msg); }
}
