/*
 * Handles cache-filling requests delivered over the event bus. For each CalendarCacheKey it
 * computes month grids and/or daily almanac data around the requested date through AlmanacHelper.
 * It then posts an IntCacheKey carrying the same type to announce completion. The constructor
 * registers the instance with the event bus, so every construction, including one through the
 * public constructor, adds a subscriber.
 */
package com.velviria.almanac.base.cache.cache;

import android.content.Context;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.cache.cache.key.CalendarCacheKey;
import com.velviria.almanac.base.cache.cache.key.IntCacheKey;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class CacheManager {

    private volatile static CacheManager instance;

    private AlmanacMemoryCache memCache;

    public CacheManager() {
        memCache = AlmanacMemoryCache.getInstance();
        EventBusConfig.getEventBus().register(this);
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private static final void log(Object message) {
        LogUtil.d((Object) "CacheManage", "[cache-manage] " + message);
    }

    public void onEventAsync(CalendarCacheKey request) {
        if (LogUtil.DEBUG) {
            log("receive cache request, type: " + request.type
                    + ", date: " + DateUtils.formatBracketed(request.calendar)
                    + ", thread: " + Thread.currentThread().getName());
        }

        System.currentTimeMillis();

        int step = request.type;
        Context context = request.context;
        Calendar calendar = request.calendar;

        // Type 1 computes the current, next and previous month; type 2 computes today, tomorrow
        // and yesterday; type 3 does both; any other type does no work but still posts the
        // completion event.
        if (step == 1) {
            // 预置月历数据(缓存)
            prefetchNextMonths(context, calendar);
        }
        else if (step == 2) {
            // 预置日历数据(缓存)
            prefetchDays(context, calendar);
        }
        else if (step == 3) {
            // 预置日历数据(缓存)
            prefetchNextMonths(context, calendar);
            prefetchDays(context, calendar);
        }

        if (LogUtil.DEBUG) {
            log("mDatas init end");
        }

        EventBusConfig.getEventBus().post(new IntCacheKey(step));
    }

    public void clear() {
        memCache.clear();
    }

    public void prefetchNextMonths(Context context, Calendar calendar) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        calendar1.setTimeInMillis(calendar.getTimeInMillis());
        // Starting from day 1 makes each month step land on a first day; a 31st moved forward
        // would instead be clamped to the next month's last day.
        calendar1.set(Calendar.DAY_OF_MONTH, 1);// 月视图

        // 月视图
        AlmanacHelper.getMonthGrid(context, calendar1);

        // 下个月
        calendar1.add(Calendar.MONTH, 1);
        AlmanacHelper.getMonthGrid(context, calendar1);

        // 上个月
        calendar1.add(Calendar.MONTH, -2);
        // Going back two months from next month reaches the previous month.
        AlmanacHelper.getMonthGrid(context, calendar1);
    }

    public void prefetchDays(Context context, Calendar calendar) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        // The copy keeps the caller's calendar unchanged while days are added to it.
        calendar1.setTimeInMillis(calendar.getTimeInMillis());

        // 当天
        if (memCache.getMonth(calendar1) == null) {
            computeAlmanac(context, calendar1);
        }

        // 明天
        calendar1.add(Calendar.DAY_OF_MONTH, 1);
        // getMonth moves the date to the first day of its month, so each check asks whether the
        // whole month containing that day is cached, and skips the day if so; tomorrow or
        // yesterday can fall in another month.
        if (memCache.getMonth(calendar1) == null) {
            computeAlmanac(context, calendar1);
        }

        // 昨天
        calendar1.add(Calendar.DAY_OF_MONTH, -2);
        // Two days back from tomorrow is yesterday.
        if (memCache.getMonth(calendar1) == null) {
            computeAlmanac(context, calendar1);
        }
    }

    private void computeAlmanac(Context context, Calendar calendar) {
        AlmanacHelper.getAlmanacData(context, calendar);
    }
}
