/*
 * Builds one day's Calendar and hands it to AlmanacHelper, as every almanac test lookup does.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Calendar;

/** The almanac of one day at noon, as the app's screens ask AlmanacHelper for it. */
final class AlmanacTesting {

    private AlmanacTesting() {
    }

    static AlmanacData day(Context context, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the date and 12:00 are set. month - 1
        // converts to Calendar's zero-based month, so day(2024, 2, 10) sets month 1.
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth, 12, 0);
        return AlmanacHelper.getAlmanacData(context, calendar);
    }
}
