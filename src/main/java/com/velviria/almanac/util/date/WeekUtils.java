/*
 * Rotates localized weekday name arrays so they begin at the first day of the week stored in
 * preferences (PreferenceUtils.getWeekHead). It walks seven positions from that index and wraps
 * with modulo 7.
 */
package com.velviria.almanac.util.date;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.almanac.base.R;
import com.velviria.almanac.util.common.PreferenceUtils;

/**
 * 星期几工具类
 */
@SuppressWarnings("ALL")
public class WeekUtils {

    public static String[] getShortWeekNames(Context context) {
        int weekHead = PreferenceUtils.getWeekHead(context);

        Resources res = context.getResources();
        String[] weeks = res.getStringArray(R.array.alc_week_short);
        String[] newWeeks = new String[weeks.length];

        final int arrSize = 7;
        // weekHead is 1-based, so a value of 2 yields weeks[1] through weeks[6] and then weeks[0];
        // the source array needs at least seven entries.
        int curset = weekHead - 1;
        for (int i = 0; i < arrSize; i++) {
            newWeeks[i] = weeks[curset];
            curset++;
            curset %= arrSize;
        }
        return newWeeks;
    }

    public static String[] getStartWeekDays(Context context, Resources res) {
        String[] weeks = res.getStringArray(R.array.alc_data_week_days_s);
        return reorderWeekDays(context, weeks);
    }

    public static String[] getEndWeekDays(Context context, Resources res) {
        String[] weeks = res.getStringArray(R.array.alc_data_week_days_e);
        return reorderWeekDays(context, weeks);
    }

    public static String[] reorderWeekDays(Context context, String[] weeks) {
        int weekHead = PreferenceUtils.getWeekHead(context);
        // Output is always seven entries, whatever the length of the input array.
        String[] newWeeks = new String[7];
        int curset = weekHead - 1;
        for (int i = 0; i < newWeeks.length; i++) {
            newWeeks[i] = weeks[curset];
            curset++;
            curset %= 7;
        }
        return newWeeks;
    }
}
