/*
 * Static facade that turns a Context and Calendar into almanac results from the AlmanacProvider
 * singleton. Each public getter starts from HuangLiFactory default or preset options and switches
 * on the extra calculations it needs. Most then pass these through applySettings for the region
 * and week-start preference, wrap them in AlmanacProvider.AlmanacOptions and add feast options.
 * Day, item, month and week results are memoized in the shared AlmanacMemoryCache, while 6x7 month
 * grids go into the provider's almanacCache under a "year-month" key. release shuts down the
 * provider and empties the memory cache in one call.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;
import com.velviria.almanac.base.cache.cache.AlmanacMemoryCache;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;
import com.velviria.feast.core.FeastCalendar;

/**
 * 统一入口
 */
public class AlmanacHelper implements CommonData {

    /**
     * Process-wide cache shared by getAlmanacData, getDailyAlmanac, getMonthAlmanac and
     * getAlmanacList; each reads it before computing and writes to it afterwards, and release
     * empties it.
     */
    private static final AlmanacMemoryCache cache = AlmanacMemoryCache.getInstance();

    /**
     * Every getter goes through this, so all calls share the instance returned by
     * AlmanacProvider.getInstance.
     */
    public static AlmanacProvider getEngine(Context ctx) {
        return AlmanacProvider.getInstance(ctx);
    }

    /**
     * 设置黄历数据的筛选条件
     *
     * @param options 选项
     */
    private static HuangLiFactory.Options applySettings(Context context, HuangLiFactory.Options options) {
        // Mutates and returns the same options object: the YiJi, FangWei and ChongSha flags are
        // always turned on and the week head comes from preferences; Enum.valueOf throws
        // IllegalArgumentException if AlcConfig.country names no Country constant.
        CommonData.Settings.Country country = CommonData.Settings.Country.valueOf(AlcConfig.country);
        options.calcYiJi = true;
        options.calcFangWei = true;
        options.calcChongSha = true;
        options.weekHead = PreferenceUtils.getWeekHead(context);
        // 香港版本
        if (country == CommonData.Settings.Country.HK) {
            options.calcQilinFenghuang = HuangLiFactory.hongKongOptions().calcQilinFenghuang;
        }
        return options;
    }

    /**
     * 根据设置创建节日选项
     *
     * @param context 环境
     * @return 节日选项参数
     */
    private static FeastCalendar.FeastOptions createFeastParams(Context context) {
        // Starts from FeastCalendar.defaultOptions() and overrides the five category switches with
        // the stored preferences, so feast filtering follows the user's settings on every call.
        FeastCalendar.FeastOptions feastParams = FeastCalendar.defaultOptions();
        feastParams.isDao = PreferenceUtils.isHuangliDao(context);
        feastParams.isFo = PreferenceUtils.isHuangliFo(context);
        feastParams.isInternational = PreferenceUtils.isHuangliInternational(context);
        feastParams.isTraditional = PreferenceUtils.isHuangliTraditional(context);
        feastParams.isNative = PreferenceUtils.isHuangliNative(context);
        return feastParams;
    }

    /**
     * 释放
     *
     * @param context 环境
     */
    public static void release(Context context) {
        // The provider is released first and the static cache cleared second, so every later
        // getter misses the cache and recomputes.
        getEngine(context).release();
        cache.clear();
    }

    /**
     * 获取当日的黄历数据, 并写入缓存
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return AlmanacData
     */
    public static AlmanacData getAlmanacData(Context ctx, Calendar calendar) {
        // Convenience overload that always stores a newly computed day in the cache.
        return getAlmanacData(ctx, calendar, true);
    }

    /**
     * 获取当日的黄历数据
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @param cacheEnabled 是否写入缓存
     * @return AlmanacData, 计算出错时可能为null
     */
    public static AlmanacData getAlmanacData(Context ctx, Calendar calendar, boolean cacheEnabled) {
        // The cache is consulted even when cacheEnabled is false; the flag only decides whether a
        // newly computed result is stored.
        AlmanacData data = cache.getDay(calendar);
        if (data != null) {
            return data;
        }
        // Any exception from setup or calculation is swallowed and null is returned; because
        // putDay comes after the calculation, a failure never writes to the cache.
        try {
            final AlmanacProvider helper = getEngine(ctx);
            // Full-detail day view: preset options rather than defaults, with astronomy and
            // shichen output enabled below.
            final HuangLiFactory.Options hlOptions = applySettings(ctx, HuangLiFactory.presetOptions(1));
            final AlmanacProvider.AlmanacOptions options = new AlmanacProvider.AlmanacOptions(hlOptions);
            options.useAstronomy = true;
            options.showShichen = true;
            LogUtil.d("[optins] " + options.huangLiOptions.calcChongSha);
            data = helper.getAlmanacData(calendar, options, createFeastParams(ctx));
            if (cacheEnabled) {
                cache.putDay(calendar, data);
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * 获取日历每日的黄历数据(Item)
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return Item
     */
    public static AlmanacData getDailyAlmanac(Context ctx, Calendar calendar) {
        // Goes through the item entries of the cache rather than the day entries, and computes
        // with default options without the astronomy and shichen switches that getAlmanacData
        // sets.
        AlmanacData data = cache.getItem(calendar);
        if (data != null) {
            return data;
        }
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, options));
        data = helper.getAlmanacData(calendar, almanacOptions, createFeastParams(ctx));
        cache.putItem(calendar, data);
        return data;
    }

    /**
     * 获取整月的黄历数据
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return 当月的黄历数据
     */
    public static List<AlmanacData> getMonthAlmanac(Context ctx, Calendar calendar) {
        List<AlmanacData> data = cache.getMonth(calendar);
        if (data != null) {
            return data;
        }
        // The start time is taken only to log how long the month calculation took.
        final long start = System.currentTimeMillis();
        final AlmanacProvider helper = getEngine(ctx);
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, HuangLiFactory.defaultOptions()));
        // Unlike getAlmanacData, astronomy and shichen are switched off and solar info is skipped
        // for every day of the month list.
        almanacOptions.useAstronomy = false;
        almanacOptions.showShichen = false;
        almanacOptions.skipSolarInfo = true;
        data = helper.getAlmanacsOnDay(calendar, almanacOptions, createFeastParams(ctx));
        cache.putMonth(calendar, data);
        LogUtil.d((Object) "AlmanacHelper", "Month almanacdata cost: " + (System.currentTimeMillis() - start));
        return data;
    }

    /**
     * Passes the Calendar's YEAR and zero-based MONTH, so both overloads build the same cache key.
     */
    public static AlgorithmModule[][] getMonthGrid(Context ctx, Calendar calendar) {
        return getMonthGrid(ctx, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    /**
     * 获取月视图的 6x7 表格数据, 按 "年-月" 缓存
     */
    public static AlgorithmModule[][] getMonthGrid(Context ctx, int year, int month) {
        // The day is pinned to 1 so the calendar identifies the month; the time-of-day fields keep
        // the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);

        // The key is the year, a hyphen and the zero-based Calendar month, so within one year
        // January gives "<year>-0" and December "<year>-11".
        String cacheKey = year + "-" + month;

        // A cached grid is returned unchanged, including the isToday and isMonthStart flags
        // computed when it was first built.
        AlgorithmModule[][] gridData = getEngine(ctx).almanacCache.get(cacheKey);
        if (gridData != null) {
            return gridData;
        }
        gridData = buildMonthGrid(ctx, calendar);

        getEngine(ctx).almanacCache.put(cacheKey, gridData);
        return gridData;
    }

    /**
     * Lays the month list out row by row, seven cells per row, into a fixed 6x7 array.
     */
    public static AlgorithmModule[][] buildMonthGrid(Context ctx, Calendar calendar) {
        List<AlmanacData> dataList = getMonthAlmanac(ctx, calendar);
        AlgorithmModule[][] gridData = new AlgorithmModule[6][7];
        // The row count comes from the list length: 42 entries fill all six rows, while 35 entries
        // fill five and leave the last row null.
        final int rows = dataList.size() / 7;
        int count = 0;
        final Calendar today = Calendar.getInstance();
        // Today's month, not the displayed month, drives isMonthStart below.
        int curMonth = today.get(Calendar.MONTH);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < 7; j++) {
                AlmanacData item = dataList.get(count);
                count++;
                AlgorithmModule gridItem = new AlgorithmModule();
                gridItem.solarYear = item.solarYear;
                gridItem.solarMonth = item.solarMonth;
                gridItem.solarDay = item.solarDay;
                gridItem.cyclicalDayStr = item.cyclicalDayStr;
                gridItem.lunarDayStr = item.lunarDayStr;
                gridItem.isWeekEnd = item.isWeekEnd;
                gridItem.isTiaoXiu = item.isTiaoXiu;
                gridItem.isPublicHoliday = item.isPublicHoliday;

                // Entries from neighbouring months are built but never stored, so their cells stay
                // null, and callers must expect null cells at the start and end of the grid.
                Calendar solar = item.solar;
                // 只填充属于当月的日期
                if (DateUtils.isSameMonth(calendar, solar)) {
                    gridItem.isToday = DateUtils.isSameDay(today, solar);
                    int day = solar.get(Calendar.DAY_OF_MONTH);
                    int solarMonth = solar.get(Calendar.MONTH);
                    // True only for day 1 of a month other than today's: with today in month M,
                    // day 1 in month M+1's grid is flagged, while day 1 in month M's own grid is
                    // not.
                    gridItem.isMonthStart = curMonth != solarMonth && day == 1;
                    // Public holidays and tiao-xiu days are merged into one flag for the cell.
                    gridItem.isHoliday = item.isPublicHoliday || item.isTiaoXiu;
                    gridData[i][j] = gridItem;
                }
            }
        }
        return gridData;
    }

    /**
     * 获取日历每日的黄历数据(List)
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return 包含黄历数据的List
     */
    public static List<AlmanacData> getAlmanacList(Context ctx, Calendar calendar) {
        // Cached under the week entries; on a miss, getAlmanacsBetween computes the list with
        // default options plus settings.
        List<AlmanacData> data = cache.getWeek(calendar);
        if (data != null) {
            return data;
        }
        final AlmanacProvider helper = getEngine(ctx);
        final AlmanacProvider.AlmanacOptions then = new AlmanacProvider.AlmanacOptions(applySettings(ctx, HuangLiFactory.defaultOptions()));
        data = helper.getAlmanacsBetween(calendar, then, createFeastParams(ctx));
        cache.putWeek(calendar, data);
        return data;
    }

    /**
     * 获取基本农历信息
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return AlmanacData
     */
    public static AlmanacData getDayBasicData(Context ctx, Calendar calendar) {
        // Not cached: each call recomputes with ShenSha enabled and a bare FeastOptions from its
        // constructor instead of the preference-based feast options.
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        options.calcShenSha = true;
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, options));
        return helper.getAlmanacData(calendar, almanacOptions, new FeastCalendar.FeastOptions());
    }

    /**
     * 获取日历黄历的时辰事件
     *
     * @param ctx      上下文
     * @param calendar 日历
     * @return AlmanacData
     */
    public static AlmanacData getDayAlmanacWithEvents(Context ctx, Calendar calendar) {
        // Unlike the other getters, these options skip applySettings, so the region flag and the
        // preferred week head are not applied; shichen and astronomy are on and feast options are
        // FeastCalendar defaults.
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        options.calcShichen = true;
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(options);
        almanacOptions.useAstronomy = true;
        return helper.getAlmanacData(calendar, almanacOptions, FeastCalendar.defaultOptions());
    }

    /**
     * 获取每日简易版的黄历
     */
    public static AlmanacData getDayAlmanacSimple(Context ctx, Calendar calendar) {
        // Uncached simple view that adds the XingShen and JianChuXingXiu calculations on top of
        // defaults and settings.
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        options.calcXingShen = true;
        options.calcJianChuXingXiu = true;
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, options));
        return helper.getAlmanacData(calendar, almanacOptions, new FeastCalendar.FeastOptions());
    }

    /**
     * 获取当日详细的黄历内容
     */
    public static AlmanacData getDayAlmanacDetail(Context ctx, Calendar calendar) {
        // Uncached detailed view that adds ShenSha, Lu, LiuYao and JinFuJingWuHou on top of
        // defaults and settings.
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        options.calcShenSha = true;
        options.calcLu = true;
        options.calcLiuYao = true;
        options.calcJinFuJingWuHou = true;
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, options));
        return helper.getAlmanacData(calendar, almanacOptions, new FeastCalendar.FeastOptions());
    }

    /**
     * 获取当日带标记的黄历内容
     */
    public static AlmanacData getDayAlmanacMarked(Context ctx, Calendar calendar) {
        // Uncached marked view that adds only the FeiXing calculation.
        final AlmanacProvider helper = getEngine(ctx);
        final HuangLiFactory.Options options = HuangLiFactory.defaultOptions();
        options.calcFeiXing = true;
        final AlmanacProvider.AlmanacOptions almanacOptions = new AlmanacProvider.AlmanacOptions(applySettings(ctx, options));
        return helper.getAlmanacData(calendar, almanacOptions, new FeastCalendar.FeastOptions());
    }

    /**
     * 获取农历信息
     */
    public static int[] getLunarYearInfo(Context context, Lunar lunar) {
        // The LunarDataTable singleton reads its whole asset on first use, so the first call does
        // that I/O on the calling thread.
        LunarDataTable opener = LunarDataTable.getInstance(context);
        return opener.getYearRange(lunar);
    }

}
