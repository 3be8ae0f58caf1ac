/*
 * Process-wide in-memory cache of almanac data, built as a lazily created singleton over two
 * LruCaches. Month and week lists share monthCache, and week keys carry a "w" prefix. Single days
 * and items share dayCache under the same key form, so getItem and getDay return the same entries.
 * Every key comes from buildKey, and month lookups first move the date to the first day of its
 * month.
 */
package com.velviria.almanac.base.cache.cache;

import android.util.LruCache;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;

public class AlmanacMemoryCache {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private volatile static AlmanacMemoryCache instance;

    private LruCache<String, List<AlmanacData>> monthCache;
    private LruCache<String, AlmanacData> dayCache;

    private AlmanacMemoryCache() {
        // LruCache's default sizeOf counts each entry as 1, so these limits are entry counts: 4096
        // lists and 2048 days.
        monthCache = new LruCache<String, List<AlmanacData>>(4096);
        dayCache = new LruCache<String, AlmanacData>(2048);
    }

    public static AlmanacMemoryCache getInstance() {
        if (instance == null) {
            synchronized (AlmanacMemoryCache.class) {
                if (instance == null) {
                    instance = new AlmanacMemoryCache();
                }
            }
        }
        return instance;
    }

    public List<AlmanacData> getMonth(Calendar calendar) {
        // Copying keeps the caller's calendar unchanged; the copy uses the default time zone, so
        // its fields are read in that zone.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        calendar1.setTimeInMillis(calendar.getTimeInMillis());
        // Any day in a month maps to the same key; for example, day 17 and day 3 both become day
        // 1.
        calendar1.set(Calendar.DAY_OF_MONTH, 1);

        String key = buildKey("", calendar1);
        List<AlmanacData> data = monthCache.get(key);
        if (data != null) {
            LogUtil.e("[cache] has cached month mDatas, key: " + key);
        }
        return monthCache.get(key);
    }

    public void putMonth(Calendar calendar, List<AlmanacData> datas) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        calendar1.setTimeInMillis(calendar.getTimeInMillis());
        calendar1.set(Calendar.DAY_OF_MONTH, 1);

        String key = buildKey("", calendar1);
        LogUtil.e("[cache] cache month mDatas, key: " + key);
        monthCache.put(key, datas);
    }

    public List<AlmanacData> getWeek(Calendar calendar) {
        // Week keys are told apart from month keys, which are the month's first day.
        String key = buildKey("w", calendar);
        List<AlmanacData> data = monthCache.get(key);
        if (data != null) {
            LogUtil.e("[cache] has cached week mDatas, key: " + key);
        }
        return data;
    }

    public void putWeek(Calendar calendar, List<AlmanacData> datas) {
        String key = buildKey("w", calendar);
        LogUtil.e("[cache] cache week mDatas, key: " + key);
        monthCache.put(key, datas);
    }

    public AlmanacData getDay(Calendar calendar) {
        String key = buildKey("", calendar);
        // Delegates to getDay(String), which logs the same hit once more.
        AlmanacData data = getDay(key);
        if (data != null) {
            LogUtil.e("[cache] has cached day mDatas, key: " + key);
        }
        return data;
    }

    public AlmanacData getDay(String key) {
        AlmanacData data = dayCache.get(key);
        if (data != null) {
            LogUtil.e("[cache] has cached day mDatas, key: " + key);
        }
        return data;
    }

    public void putDay(Calendar calendar, AlmanacData data) {
        String key = buildKey("", calendar);
        LogUtil.e("[cache] cache day mDatas, key: " + key);
        putDay(key, data);
    }

    public void putDay(String key, AlmanacData data) {
        LogUtil.e("[cache] cache day mDatas, key: " + key);
        dayCache.put(key, data);
    }

    public AlmanacData getItem(Calendar calendar) {
        String key = buildKey("", calendar);
        AlmanacData data = dayCache.get(key);
        if (data != null) {
            LogUtil.e("[cache] has cached item mDatas, key: " + key);
        }
        return data;
    }

    public void putItem(Calendar calendar, AlmanacData data) {
        String key = buildKey("", calendar);
        LogUtil.e("[cache] cache item mDatas, key: " + key);
        dayCache.put(key, data);
    }

    public void clear() {
        monthCache.evictAll();
        dayCache.evictAll();
    }

    public static String buildKey(String type, Calendar calendar) {
        // Calendar.MONTH counts from 0, so day 17 of March in year Y gives "Y-2-17", and with type
        // "w" gives "wY-2-17"; type is placed in the format string itself.
        return String.format(type + "%d-%d-%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
