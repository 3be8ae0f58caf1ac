package oms.mmc.liba_login.util;

import android.util.Log;

import oms.mmc.log.LogConfig;

/**
 * <pre>
 *     desc   : 管理Log
 * </pre>
 */

public class LogUtil {
    public static void log(String tag, String msg) {
        if (LogConfig.debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        log("[登录模块 lib_login]", msg);
    }
}
