/*
 * Three names for the same OnlineConfig lookup; each returns the stored parameter string, or an
 * empty string when none was saved.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 读取在线参数（见 {@link OnlineConfig}）；没有下发时为空串。
 */
public class ConfigUtil {

    public static String getValue(Context context, String key) {
        return OnlineConfig.getValue(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return OnlineConfig.getValue(context, key);
    }

    public static String getString(Context context, String key) {
        return OnlineConfig.getValue(context, key);
    }
}
