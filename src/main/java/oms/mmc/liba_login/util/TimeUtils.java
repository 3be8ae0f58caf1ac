/*
 * Converts between hour-precision "yyyy-MM-dd HH" strings and Unix seconds in the default time
 * zone; a string that fails to parse gives 0.
 */
package oms.mmc.liba_login.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long parseHourToTimestamp(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
            Date d = format.parse(date);
            // Milliseconds are divided by 1000 to give seconds, which are whole hours since
            // minutes are never parsed.
            return d.getTime() / 1000l;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds are multiplied back to milliseconds, and the output includes minutes.
        return format.format(new Date(timestamp * 1000l));
    }
}
