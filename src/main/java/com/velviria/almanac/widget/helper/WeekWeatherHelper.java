/*
 * Picks a label from almanac_week_weather for today (pos 1) or tomorrow (pos 2), based on today's
 * Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
 */
package com.velviria.almanac.widget.helper;

import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.widget.R;

import java.util.Calendar;

/**
 * 1-7  周日-周六
 *
 */
public class WeekWeatherHelper {
    public static String getWeekWeatherText(int pos) {
        String  sb    = "";
        Calendar cal   = Calendar.getInstance();
        int     index = cal.get(Calendar.DAY_OF_WEEK);
        // Overall the element taken is (DAY_OF_WEEK + pos - 1) mod 7, so the array needs seven
        // entries. For example, Friday (6) with pos 2 wraps to element 0, and Saturday (7) with
        // pos 1 gives element 0. Any pos other than 1 or 2 returns "".
        if (index > 5) {
            if (index == 6) {
                if (pos == 1) {
                    sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[6];
                }
                if (pos == 2) {
                    sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[0];
                }
            }
            if (index == 7) {
                if (pos == 1) {
                    sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[0];
                }
                if (pos == 2) {
                    sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[1];
                }
            }
        }else {
            if (pos == 1) {
                sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[index];
            }
            if (pos == 2) {
                sb = ResourceUtils.getStringArray(R.array.almanac_week_weather)[index + 1];
            }

        }
        return sb;
    }
}
