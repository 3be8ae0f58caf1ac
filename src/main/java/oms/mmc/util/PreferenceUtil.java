/*
 * Static lookup that hands every read straight to SharedPrefsUtil.get, with the same typing by
 * default value.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 通用键值存储的读取，与 {@link SharedPrefsUtil} 共用同一个文件。
 */
public class PreferenceUtil {

    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPrefsUtil.get(context, key, defaultValue);
    }
}
