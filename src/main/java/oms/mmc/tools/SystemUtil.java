/*
 * Checks whether the running Android version is API 11 or later.
 */
package oms.mmc.tools;

import android.os.Build;

/**
 * 系统能力判断。
 */
public class SystemUtil {

    /** Intent.FLAG_ACTIVITY_CLEAR_TASK 从 API 11 起可用。 */
    public static boolean isClearTaskSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
