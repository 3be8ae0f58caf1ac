/*
 * Persists a small per-day record (timestamp, count, enabled flag) in the default
 * SharedPreferences as one string of the form timestamp;count;enabled. load reads and parses the
 * string through parse and falls back to a fresh record. It also resets the count when the stored
 * timestamp is not today. save writes the same format back. load does not write its reset, so the
 * new day's values persist only once save is called.
 */
package com.velviria.almanac.base.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velviria.almanac.util.date.DateUtils;

public class AssistantCache {

    public static class CacheRecord {
        // 时间戳
        public long timestamp;
        // 计算次数
        public int count;
        // 开启
        public boolean enabled;
    }

    private static CacheRecord createDefault() {
        CacheRecord record = new CacheRecord();
        record.timestamp = System.currentTimeMillis();
        record.count = 0;
        record.enabled = true;
        return record;
    }

    public static CacheRecord load(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return createDefault();
        }

        String s = sp.getString("almanac_assistant_cache_data", null);

        CacheRecord cache = parse(s);
        if (cache == null) {
            return createDefault();
        }

        if (!DateUtils.isToday(cache.timestamp)) {
            cache.timestamp = System.currentTimeMillis();
            cache.count = 0;
        }

        return cache;
    }

    public static CacheRecord parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        CacheRecord record;

        String[] values = value.split("[;]");
        // Exactly three parts are required; String.split drops trailing empty strings, so "123;4;"
        // yields two parts and returns null, while "123;4;true" gives timestamp 123, count 4 and
        // enabled true.
        if (values.length != 3) {
            return null;
        }

        record = new CacheRecord();

        try {
            record.timestamp = Long.parseLong(values[0]);
        } catch (NumberFormatException nfe) {
            record.timestamp = System.currentTimeMillis();
        }

        try {
            record.count = Integer.parseInt(values[1]);
        } catch (NumberFormatException nfe) {
            record.count = 0;
        }

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other text
        // disables the record.
        record.enabled = Boolean.parseBoolean(values[2]);

        return record;
    }

    public static void save(Context context, CacheRecord record) {
        if (record == null) {
            return;
        }

        String s = record.timestamp + ";" + record.count + ";" + record.enabled;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp == null) {
            return;
        }

        // commit writes synchronously, and its boolean result is ignored.
        sp.edit().putString("almanac_assistant_cache_data", s).commit();

    }
}
