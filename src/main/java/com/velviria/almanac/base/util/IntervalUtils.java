package com.velviria.almanac.base.util;

public class IntervalUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** True when at least intervalDays whole days have passed since lastTimeMillis. */
    public static boolean checkInterval(long lastTimeMillis, int intervalDays) {
        return System.currentTimeMillis() - lastTimeMillis >= intervalDays * DAY_MILLIS;
    }
}
