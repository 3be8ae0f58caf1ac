/*
 * Routes every logging overload to one writer, which picks a tag, appends any stack trace and
 * prints through android.util.Log. The level gate reads only the debug field, so setDebug is how
 * output is switched. The tag and the signature flag are process-wide static state.
 */
package oms.mmc.util;

import android.util.Log;

/**
 * 日志工具：debug 关闭时只输出 error 级别。
 */
public class LogUtil {

    /**
     * write reads only this field; DEBUG and isDebug are set alongside it by setDebug but do not
     * affect output.
     */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    private static String tag = "mmc";
    private static boolean signatureVerified;

    public static void setDebug(boolean enable) {
        debug = enable;
        DEBUG = enable;
        isDebug = enable;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setSignatureVerified(boolean verified) {
        signatureVerified = verified;
    }

    public static boolean isSignatureVerified() {
        return signatureVerified;
    }

    private static void write(int priority, Object tagObj, Object msg, Throwable tr) {
        // With debug off, VERBOSE, DEBUG, INFO and WARN are dropped, while ERROR and ASSERT still
        // print.
        if (!debug && priority < Log.ERROR) {
            return;
        }
        // A null tag, or one whose text is empty, falls back to the tag from setTag, "mmc" by
        // default; other objects use their toString.
        String t = tagObj == null || String.valueOf(tagObj).isEmpty() ? tag : String.valueOf(tagObj);
        // String.valueOf turns a null msg into "null" rather than throwing.
        String m = String.valueOf(msg);
        if (tr != null) {
            // The stack trace goes on its own line after the message.
            m = m + '\n' + Log.getStackTraceString(tr);
        }
        // Log.println takes the priority directly, so one call serves every level.
        Log.println(priority, t, m);
    }

    public static void log(Object msg) { write(Log.INFO, null, msg, null); }
    public static void log(Object tagObj, Object msg) { write(Log.INFO, tagObj, msg, null); }
    public static void log(Object tagObj, Object msg, Throwable tr) { write(Log.INFO, tagObj, msg, tr); }

    public static void d(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void d(Object tagObj, Object msg) { write(Log.DEBUG, tagObj, msg, null); }
    public static void d(Object tagObj, Object msg, Throwable tr) { write(Log.DEBUG, tagObj, msg, tr); }

    public static void debug(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void debug(Object tagObj, Object msg) { write(Log.DEBUG, tagObj, msg, null); }

    public static void trace(Object msg) { write(Log.VERBOSE, null, msg, null); }

    public static void print(Object msg) { write(Log.INFO, null, msg, null); }

    public static void info(Object msg) { write(Log.INFO, null, msg, null); }
    public static void info(Object tagObj, Object msg) { write(Log.INFO, tagObj, msg, null); }

    public static void warn(Object msg) { write(Log.WARN, null, msg, null); }

    public static void e(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void e(Object tagObj, Object msg) { write(Log.ERROR, tagObj, msg, null); }
    public static void e(Object tagObj, Object msg, Throwable tr) { write(Log.ERROR, tagObj, msg, tr); }

    public static void error(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void error(Object tagObj, Object msg) { write(Log.ERROR, tagObj, msg, null); }
    public static void error(Object tagObj, Object msg, Throwable tr) { write(Log.ERROR, tagObj, msg, tr); }

    public static void logError(Object msg, Throwable tr) { write(Log.ERROR, null, msg, tr); }

    public static void logException(Object tagObj, Object msg, Throwable tr) { write(Log.ERROR, tagObj, msg, tr); }

    public static void logFormat(Object tagObj, String format, Object... args) {
        // Formatting happens before write's level check and uses the default locale, so a pattern
        // that does not fit args throws even when debug is off.
        write(Log.DEBUG, tagObj, String.format(format, args), null);
    }
}
