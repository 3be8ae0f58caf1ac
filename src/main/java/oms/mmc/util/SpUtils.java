/*
 * Static put and get that forward unchanged to SharedPrefsUtil, sharing its file, its typing rules
 * and its null-removes behaviour.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 通用键值存储，与 {@link SharedPrefsUtil} 共用同一个文件。
 */
public class SpUtils {

    public static void put(Context context, String key, Object value) {
        SharedPrefsUtil.put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPrefsUtil.get(context, key, defaultValue);
    }
}
