package oms.mmc.util;

import android.content.Context;

/**
 * 在线参数缓存的读取与清除（参数保存在 {@link OnlineConfig} 中）。
 */
public class ConfigStore {

    /** 参数值；没有下发时为空串。 */
    public static String get(Context context, String key) {
        return OnlineConfig.getValue(context, key);
    }

    /** 清除本地缓存的全部在线参数。 */
    public static void clear(Context context) {
        OnlineConfig.clear(context);
    }
}
