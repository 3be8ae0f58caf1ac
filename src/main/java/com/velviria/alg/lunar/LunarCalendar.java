// Engine class (almanac core): Gregorian <-> Chinese lunar conversion for lunar years 1900-2100.
package com.velviria.alg.lunar;

import java.util.Calendar;

/**
 * Month lengths and leap months come from the widely published compact table of lunar years
 * 1900-2100: bits 15..4 flag months 1..12 as 30 days (else 29), bits 3..0 give the leap month
 * (0 = none), bit 16 flags a 30-day leap month. Lunar year 1900 starts on 1900-01-31.
 * Leap months are written as month + 12 (a leap 4th month is 16).
 */
public final class LunarCalendar {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    /**
     * One entry per lunar year, indexed by year - MIN_YEAR; the 201 entries cover 1900 through
     * 2100.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    /** Julian day number of 1900-01-31, the first day of lunar year 1900. */
    private static final int BASE_DAY_NUMBER = 2415051;

    private LunarCalendar() {
    }

    /** Leap month (1-12) of a lunar year, 0 when it has none or is out of range. */
    public static int getLeapMonth(int year) {
        // The low four bits hold the leap month; inRange is checked first so the index stays
        // inside the table.
        return inRange(year) ? LUNAR_INFO[year - MIN_YEAR] & 0xf : 0;
    }

    /** Length of the leap month, 0 when the year has none. */
    public static int getLeapMonthDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        // Bit 16 gives the leap month's length, but it has no meaning when the low nibble is 0,
        // hence the early return.
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /** Length of lunar month 1-12, or of the leap month when given as month + 12. */
    public static int getLunarMonthDays(int year, int month) {
        if (!inRange(year)) {
            return 0;
        }
        if (month > 12) {
            return getLeapMonthDays(year);
        }
        // 0x10000 >> month moves month 1 to bit 15 (0x8000) and month 12 to bit 4 (0x10).
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    public static int getLunarYearDays(int year) {
        // Starts from twelve 29-day months (12 x 29 = 348) and adds one day per 30-day flag. A
        // year with six long months and no leap month has 354 days.
        int days = 348;
        // Visits 0x8000 down to 0x10, the twelve month flags, and stops before the leap-month
        // nibble.
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
                days++;
            }
        }
        return days + getLeapMonthDays(year);
    }

    /** Whole days from a's date to b's date (calendar fields, time of day ignored). */
    public static long daysBetween(Calendar a, Calendar b) {
        // The result is negative when b is earlier than a; each calendar's own zone decides its
        // date.
        return dayNumber(b) - dayNumber(a);
    }

    public static Lunar solarToLunar(Calendar calendar) {
        // The fields are read in the calendar's own zone, so the result follows that calendar's
        // wall clock.
        return solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** month is 1-12 here; the time is taken as 00:00. */
    public static Lunar solarToLunar(int year, int month, int day) {
        // Subtracts one to reach the 0-based month that the private overload shares with
        // Calendar.MONTH.
        return solarToLunar(year, month - 1, day, 0, 0);
    }

    public static Lunar fromSolar(Calendar calendar) {
        // This method, getLunar and calendarToLunar all run the same conversion as
        // solarToLunar(Calendar).
        return solarToLunar(calendar);
    }

    public static Lunar getLunar(Calendar calendar) {
        return solarToLunar(calendar);
    }

    public static Lunar calendarToLunar(Calendar calendar) {
        return solarToLunar(calendar);
    }

    /** null outside lunar years 1900-2100. */
    private static Lunar solarToLunar(int year, int month0, int day, int hour, int minute) {
        int dayNumber = Lunar.getDayNumber(year, month0, day);
        // offset counts days since 1900-01-31; an earlier date lies before the table's first year,
        // hence the null.
        int offset = dayNumber - BASE_DAY_NUMBER;
        if (offset < 0) {
            return null;
        }
        int lunarYear = MIN_YEAR;
        // Peels off whole lunar years. When the loop ends with offset below the current year's
        // length, the date falls inside lunarYear.
        while (lunarYear <= MAX_YEAR && offset >= getLunarYearDays(lunarYear)) {
            offset -= getLunarYearDays(lunarYear);
            lunarYear++;
        }
        if (lunarYear > MAX_YEAR) {
            return null;
        }
        int leap = getLeapMonth(lunarYear);
        int lunarMonth = 1;
        // The leap month follows its ordinary month: with leap 4 the order is 1, 2, 3, 4, 16, 5
        // and so on up to 12, and leaving 16 goes to 16 - 12 + 1 = 5. The loop ends within the
        // year because offset is below the sum of these month lengths.
        while (true) {
            int days = getLunarMonthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lunarMonth == leap) {
                lunarMonth += 12;
            } else if (lunarMonth > 12) {
                lunarMonth = lunarMonth - 12 + 1;
            } else {
                lunarMonth++;
            }
        }
        Lunar lunar = new Lunar();
        lunar.solarYear = year;
        lunar.solarMonth = month0;
        lunar.solarDay = day;
        lunar.solarHour = hour;
        lunar.solarMinute = minute;
        lunar.lunarYear = lunarYear;
        lunar.lunarMonth = lunarMonth;
        // offset is now the 0-based count of days into the month, hence the + 1.
        lunar.lunarDay = offset + 1;
        lunar.lunarTime = Lunar.getLunarTime(hour);
        // The day pillar comes from the Julian day number. 2000-01-01 has number 2451545, and
        // (2451545 + 49) mod 60 = 54, which is wu-wu.
        lunar.cyclicalDay = Math.floorMod(dayNumber + 49, 60);
        lunar.cyclicalTime = Lunar.timeCyclical(lunar.cyclicalDay, lunar.lunarTime);

        // Year and month pillars turn at the exact moments of Lichun and of each jie (Beijing clock).
        double moment = dayNumber - 0.5 + (hour * 60 + minute) / 1440.0;
        // moment, computed above, is the Julian date of the wall-clock time; Julian days start at
        // noon, hence the - 0.5. It is compared directly with the Beijing-clock terms of the same
        // Gregorian year.
        double[] terms = LunarCache.getSolarTerms(year);
        // Only the even indexes (the jie) move the month; -2 marks a moment before that year's
        // Xiaohan.
        int jie = -2;
        for (int i = 0; i < 24; i += 2) {
            if (moment >= terms[i]) {
                jie = i;
            }
        }
        // Jie index i opens branch i / 2 + 1: Xiaohan (0) opens chou (1), Lichun (2) opens yin (2)
        // and Daxue (22) opens zi (0). Before Xiaohan the date is still in the zi month that Daxue
        // began the year before.
        int monthZhi = jie < 0 ? 0 : (jie / 2 + 1) % 12;
        // Before Lichun the year pillar is still the previous year's. For 2024 from Lichun on,
        // floorMod(2020, 60) = 40 gives jia-chen.
        int pillarYear = moment >= terms[2] ? year : year - 1;
        lunar.cyclicalYear = Math.floorMod(pillarYear - 4, 60);
        lunar.cyclicalMonth = monthCyclical(lunar.cyclicalYear, monthZhi);
        return lunar;
    }

    /** Month pillar from the year pillar and the month branch (five-tiger rule: yin month of a jia/ji year is bing-yin). */
    public static int monthCyclical(int yearCyclical, int monthZhi) {
        int sinceYin = Math.floorMod(monthZhi - 2, 12);
        // Five-tiger rule: the yin month's stem is yearGan % 5 * 2 + 2, then it advances one stem
        // per month after yin. In a jia year, zi is ten months on, so (2 + 10) % 10 = 2 gives
        // bing-zi.
        int gan = (Lunar.getTianGanIndex(yearCyclical) % 5 * 2 + 2 + sinceYin) % 10;
        return Lunar.getCyclical(gan, monthZhi);
    }

    public static Calendar lunarToSolar(int year, int month, int day) {
        return lunarToSolar(year, month, day, 0);
    }

    /**
     * month 1-12, or month + 12 for the leap month. A leap month the year lacks is read as the
     * ordinary month and a day past the month's end as its last day. null outside 1900-2100.
     */
    public static Calendar lunarToSolar(int year, int month, int day, int hour) {
        if (!inRange(year)) {
            return null;
        }
        int leap = getLeapMonth(year);
        // A leap month number that the year does not have makes isLeap false, and base then names
        // the ordinary month.
        boolean isLeap = month > 12 && month - 12 == leap;
        int base = month > 12 ? month - 12 : month;
        int offset = 0;
        // Sums whole lunar years from 1900 onward, with one table lookup per year.
        for (int y = MIN_YEAR; y < year; y++) {
            offset += getLunarYearDays(y);
        }
        // Each month before base adds its length, plus the leap month's length when that month is
        // the year's leap month.
        for (int m = 1; m < base; m++) {
            offset += getLunarMonthDays(year, m);
            if (m == leap) {
                offset += getLeapMonthDays(year);
            }
        }
        // The leap month comes after its ordinary month, so reaching it also passes the ordinary
        // month of the same number.
        if (isLeap) {
            offset += getLunarMonthDays(year, base);
        }
        int length = isLeap ? getLeapMonthDays(year) : getLunarMonthDays(year, base);
        // Clamps the day to 1..length, so day 0 reads as day 1, and day 30 of a 29-day month reads
        // as day 29.
        offset += Math.max(1, Math.min(day, length)) - 1;

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Counts from the first day of lunar year 1900 in the default zone; add(DATE) rolls the
        // month and year over, and minutes and seconds stay 0.
        calendar.set(1900, Calendar.JANUARY, 31, hour, 0, 0);
        calendar.add(Calendar.DATE, offset);
        return calendar;
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    private static int dayNumber(Calendar c) {
        return Lunar.getDayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
