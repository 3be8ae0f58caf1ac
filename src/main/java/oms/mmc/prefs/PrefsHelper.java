/*
 * Process-wide singleton that returns SharedPrefsUtil.get cast to String. The cast throws
 * ClassCastException if get returns an object of another type for the key.
 */
package oms.mmc.prefs;

import android.content.Context;

import oms.mmc.util.SharedPrefsUtil;

/**
 * 通用键值存储的读取，与 {@link SharedPrefsUtil} 共用同一个文件。
 */
public class PrefsHelper {

    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, String key, String defaultValue) {
        return (String) SharedPrefsUtil.get(context, key, defaultValue);
    }
}
