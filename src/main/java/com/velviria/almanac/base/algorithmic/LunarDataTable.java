/*
 * Looks up a pair of integers for a date's lunar year and month in a semicolon-separated table,
 * read once from the encrypted asset "data_fx.dt". The singleton loads every line in its
 * constructor. getYearRange adjusts the lunar year against lichun of the solar year, maps the
 * cyclical month to 1-12, and scans the stored lines for a matching year and month.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.util.date.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import oms.mmc.security.EncryptedAssets;

public class LunarDataTable {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * table to other threads.
     */
    private static volatile LunarDataTable instance;

    private Context appContext;
    private String[] lines;

    private LunarDataTable(Context context) {
        // Keeps the application context, so the singleton holds no reference to a caller's
        // activity.
        appContext = context.getApplicationContext();
        // The table has room for at most 1788 lines.
        lines = new String[1788];
        loadLines();
    }

    public static LunarDataTable getInstance(Context context) {
        if (instance == null) {
            synchronized (LunarDataTable.class) {
                if (instance == null) {
                    instance = new LunarDataTable(context);
                }
            }
        }
        return instance;
    }

    private void loadLines() {
        BufferedReader bf = null;
        try {
            // Lines are stored in file order; on IOException the stack trace is printed and only
            // the lines read so far are kept, and the reader is closed in finally either way.
            InputStream is = EncryptedAssets.openEncrypted(appContext, "data_fx.dt");
            bf = new BufferedReader(new InputStreamReader(is));
            String line;
            int i = 0;
            while ((line = bf.readLine()) != null) {
                lines[i] = line;
                i++;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ex) {
                    /* ignore */
                }
            }
        }
    }

    public int[] getYearRange(Lunar lunar) {
        int[] yearRange = new int[]{0, 0};
        // 农历年月
        int year = lunar.getLunarYear();
        // Cyclical month modulo 12 gives 0-11 before the later shift to the table's 1-12
        // numbering.
        int month = lunar.getCyclicalMonth() % 12;
        String[] split;
        // 和立春比较
        Calendar calendarSelected = Calendar.getInstance();
        // clear() zeroes every field, and both calendars are set to 01:00:00, so the day count
        // compares whole dates.
        calendarSelected.clear();
        calendarSelected.set(Calendar.YEAR, lunar.getSolarYear());
        calendarSelected.set(Calendar.MONTH, lunar.getSolarMonth());
        calendarSelected.set(Calendar.DAY_OF_MONTH, lunar.getSolarDay());
        calendarSelected.set(Calendar.HOUR_OF_DAY, 1);
        calendarSelected.set(Calendar.MINUTE, 0);
        calendarSelected.set(Calendar.SECOND, 0);

        int solarTerm = 2;// 立春
        Calendar lichun = Lunar.getSolarTermCalendar(lunar.getSolarYear(), solarTerm);
        lichun.set(Calendar.HOUR_OF_DAY, 1);
        lichun.set(Calendar.MINUTE, 0);
        lichun.set(Calendar.SECOND, 0);

        // 当前时间 >= 立春
        if (DateUtils.getDaysBetween(calendarSelected, lichun) >= 0) {
            // On or after lichun, lunar months 1 and 2 whose lunar year still differs from the
            // solar year are counted in the next year.
            if (year != lunar.getSolarYear()) {
                if (month == 1 || month == 2) {
                    year += 1;
                }
            }
        } else {
            // Before lichun, a lunar year equal to the solar year is moved back one.
            if (year == lunar.getSolarYear()) {
                year -= 1;
            }
        }

        // 换算为数据表中的月份(1-12)
        month -= 1;
        // Traced: 0 becomes -1 and then 11, 1 becomes 0 and then 12, and 5 becomes 4.
        if (month <= 0) {
            month += 12;
        }
        // The first matching line wins and ends the scan; if no line matches, both values stay 0.
        for (String line : lines) {
            split = line.split(";");
            // [0]=年份
            int y = Integer.valueOf(split[0]);
            // [1]=月份
            int m = Integer.valueOf(split[1]);
            if (y == year && m == month) {
                // [3] - [4] 查询日期范围
                int start = Integer.valueOf(split[3]);
                int end = Integer.valueOf(split[4]);
                yearRange[0] = start;
                yearRange[1] = end;
                break;
            }
        }
        return yearRange;
    }
}
