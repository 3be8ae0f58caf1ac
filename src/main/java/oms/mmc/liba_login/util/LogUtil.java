/*
 * Writes Info-level logs only while oms.mmc.util.LogUtil.debug is true; the one-argument form uses
 * a fixed module tag.
 */
package oms.mmc.liba_login.util;

import android.util.Log;



/**
 * <pre>
 *     desc   : 管理Log
 * </pre>
 */

public class LogUtil {
    public static void log(String tag, String msg) {
        if (oms.mmc.util.LogUtil.debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        log("[登录模块 lib_login]", msg);
    }
}
