/*
 * Stores weather responses as strings in SharedPreferences, keyed by city, data kind and language.
 * Each value has a companion timestamp stored under the same key plus "_time". saveCache writes
 * both; isCacheValid and isCacheExpired read the timestamp to decide whether a stored value can
 * still be used, reading a missing timestamp as -1. Boolean flags are kept in a separate
 * preferences file.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.system.AppContextHolder;
import com.velviria.core.log.AppLogger;

public class WeatherCache {


    public static boolean isCacheValid(Context context, String cityName, String key) {
        String cacheKey = WeatherCache.buildTimeKey(context, cityName, key);
        long value = readTime(context, cacheKey);
        long current = now();

        // -1 is readTime's default, meaning nothing was ever saved under this key.
        if (value == -1) {
            AppLogger.d("cacheIsInvalid false:" + key);
            return false;
        }

        // weather_now expires after one hour; for example, if saved at 09:10 it is valid at 09:50
        // but not at 10:20.
        if (key.equals(WeatherUtils.CacheKey.weather_now.name())) {
            if (current - value > 1000 * 60 * 60) {
                return false;
            }
        }

        // weather_hourly is allowed four hours instead.
        if (key.equals(WeatherUtils.CacheKey.weather_hourly.name())) {
            if (current - value > 1000 * 60 * 60 * 4) {
                AppLogger.d("cacheIsInvalid 24 hours false:" + key);
                return false;
            }
        }

        // Every key, including those that pass the checks above, must also have been saved on the
        // same calendar day as judged by DateUtils, so data saved at 23:50 is stale at 00:05.
        if (DateUtils.isSameDay(current, value)) {
            AppLogger.d("cacheIsInvalid true ! :" + key);
            return true;
        } else {
            AppLogger.d("cacheIsInvalid one day false:" + key);
            return false;
        }
    }

    /**
     * Uses a flat five-minute limit for every key and ignores calendar days: data saved at 12:00
     * counts as expired from one millisecond after 12:05. A missing timestamp also counts as
     * expired.
     */
    public static boolean isCacheExpired(Context context, String cityName, String key) {
        String cacheKey = WeatherCache.buildTimeKey(context, cityName, key);
        long value = readTime(context, cacheKey);
        long current = now();

        if (value == -1) {
            AppLogger.d("cacheIsInvalid false:" + key);
            return true;
        }

        if (current - value > 1000 * 60 * 5) {
            return true;
        }

        return false;
    }

    public static long getCacheTime(Context context, String cityName, String key) {
        String cacheKey = WeatherCache.buildTimeKey(context, cityName, key);
        return readTime(context, cacheKey);
    }

    public static String getCacheValue(Context context, String cityName, String key) {
        return readCacheValue(context, cityName, key);
    }

    public static String readCacheValue(Context context, String cityName, String key) {
        String cacheKey = WeatherCache.buildCacheKey(context, cityName, key);
        return readString(context, cacheKey);
    }

    public static void saveCache(Context context, String cityName, String result, String key) {
        String cacheKey = WeatherCache.buildCacheKey(context, cityName, key);
        final SharedPreferences.Editor editor = getCachePrefs(context).edit();
        editor.putString(cacheKey, result);
        // The timestamp key matches what buildTimeKey produces, and value and time go out in one
        // synchronous commit.
        editor.putLong(cacheKey + "_time", System.currentTimeMillis());
        editor.commit();
        AppLogger.d("saveDataCache is success! :" + key);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String readString(Context context, String key) {
        final SharedPreferences prefs = getCachePrefs(context);
        // Returns null when nothing is stored under the key.
        return prefs.getString(key, null);
    }

    public static long readTime(Context context, String key) {
        final SharedPreferences prefs = getCachePrefs(context);
        return prefs.getLong(key, -1);
    }

    public static boolean readFlag(Context context, String key) {
        // Flags live in a separate file from the cached data, and saveFlag writes them
        // asynchronously with apply.
        final SharedPreferences prefs = getAlarmPrefs(context);
        return prefs.getBoolean(key, false);
    }

    public static void saveFlag(Context context, String key, boolean flag) {
        final SharedPreferences prefs = getAlarmPrefs(context);
        prefs.edit().putBoolean(key, flag).apply();
    }



    public static SharedPreferences getAlarmPrefs(Context context) {
        // Only this getter falls back to the app-wide context when given null; the other getters
        // need a non-null context.
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        return context.getSharedPreferences("alc_weather_alarm_cache", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getNetworkPrefs(Context context) {
        return context.getSharedPreferences("alc_weather_network", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCachePrefs(Context context) {
        return context.getSharedPreferences("alc_weather_cache", Context.MODE_PRIVATE);
    }

    public static String buildCacheKey(Context context, String cityName, String key) {
        // The language tag is part of every key, so data saved under one app language is not found
        // after switching to another.
        return String.format("%s_%s_%s",
                cityName, key, WeatherUtils.getLanguageTag(context));
    }

    public static String buildTimeKey(Context context, String cityName, String key) {
        return buildCacheKey(context, cityName, key) + "_time";
    }

    /**
     * Yields only the enum name plus "_time", without the city and language parts that
     * buildTimeKey adds.
     */
    public static String timeKeyOf(WeatherUtils.CacheKey cacheKey) {
        return cacheKey.name() + "_time";
    }
}
