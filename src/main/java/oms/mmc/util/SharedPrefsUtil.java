/*
 * Writes and reads single values in one private preferences file. The typed put or get is picked
 * from the runtime class of the value being written, or of the default being read, and all writes
 * go through apply. Reading a key with a default of a different type than the stored value does
 * not throw; the default comes back instead.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 应用的通用键值存储（一个 SharedPreferences 文件）。值的类型由传入的值或默认值决定：
 * String、Integer、Long、Float、Boolean、Set&lt;String&gt;。
 */
public class SharedPrefsUtil {

    private static final String FILE = "mmc_shared_data";

    public static SharedPreferences getPreferences(Context context) {
        // The application context is used, so an activity, a service or the application all open
        // the same file.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value deletes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is stored as its toString text; a Double 1.5 becomes "1.5" and reads
            // back only as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // put sees the new value.
        editor.apply();
    }

    /** 读出与默认值同类型的值；默认值为 null 时按字符串读。 */
    @SuppressWarnings("unchecked")
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        try {
            // Only the default's class is checked; an int key read with a Long default makes
            // SharedPreferences throw ClassCastException, which returns the default below.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Set) {
                return sp.getStringSet(key, (Set<String>) defaultValue);
            }
            // A null default, or a default of any other type, reads the key as a String, passing
            // the default's text as the fallback.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Removes every key in the file, including the launch counters kept by StartupHelper.
     */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
