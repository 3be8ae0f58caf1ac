/*
 * Bundles a numeric type, an Android Context and a Calendar into one CacheType object, so a cache
 * lookup can carry all three values as a single key.
 */
package com.velviria.almanac.base.cache.cache.key;

import android.content.Context;

import com.velviria.almanac.base.cache.cache.CacheType;

import java.util.Calendar;

public class CalendarCacheKey implements CacheType {
    public int type;
    public Context context;
    public Calendar calendar;

    public CalendarCacheKey(int type, Context context, Calendar calendar) {
        this.type = type;
        this.context = context;
        this.calendar = calendar;
    }
}
