/*
 * Delegates get and put of untyped values to SharedPrefsUtil. The value comes back as Object, so
 * callers must cast it to the type they stored.
 */
package oms.mmc.tools;

import android.content.Context;

import oms.mmc.util.SharedPrefsUtil;

/**
 * 通用键值存储，与 {@link SharedPrefsUtil} 共用同一个文件。
 */
public class PrefStore {

    public static Object getValue(Context context, String key, Object defaultValue) {
        return SharedPrefsUtil.get(context, key, defaultValue);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPrefsUtil.put(context, key, value);
    }
}
