/*
 * Reads parameters through OnlineConfig, where get returns the stored value or an empty string;
 * clear leaves stored parameters untouched.
 */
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

    /**
     * 清除读取缓存。下发的在线参数保留：调用方在读取参数之前调用它（HomeActivity 启动时、
     * WeatherGuideParser 读取 alc_weather_guide_ad 之前），参数本身不能被清掉。此替身没有读取缓存。
     */
    public static void clear(Context context) {
    }
}
