// Engine class (almanac core): small Calendar helpers.
package com.velviria.alg.huangli;

import java.util.Calendar;

public final class CalendarUtils {

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private CalendarUtils() {
    }

    /**
     * Compares only year, month and day-of-month, each read in its own Calendar's zone, so two
     * different times on the same date match.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }
}
