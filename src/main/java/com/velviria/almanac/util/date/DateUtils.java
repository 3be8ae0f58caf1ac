/*
 * Static helpers that convert between epoch timestamps, Calendar objects and display strings, and
 * compare two instants at year, month, week, day, hour or minute granularity. Units differ by
 * method: parseTime, getDaysUntil, getDaysBetween(long, long), isToday(long) and formatDateTime
 * work in milliseconds, while formatTime, getStartOfDay, getEndOfDay and getRelativeTime take
 * seconds. Lunar month and day text comes from LunarCalendar.solarToLunar and Lunar's string
 * helpers. AlcConfig.getLocaleType picks English month names for type 2 and shows lunar text only
 * for types 0 and 1. The class keeps no shared state, and every formatter is built inside its call
 * using the default locale and time zone.
 */
package com.velviria.almanac.util.date;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.util.alc.AlcConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
@SuppressWarnings("ALL")
public class DateUtils {
    /**
     * 将日期字符转成时间戳(毫秒)
     *
     * @param formatStr    格式化字符
     * @param dateStr      例如：2014年04月28日 18:46:21
     * @return 时间戳
     */
    public static long parseTime(String formatStr, String dateStr) {
        // Stays 0 when parsing fails, because the ParseException is printed and swallowed, so
        // malformed input yields 0 instead of an exception.
        long ret = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        try {
            Date date = sdf.parse(dateStr);
            ret = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * (时间戳)秒数，转换形式   例：2014年04月28日 18:46:21
     *
     * @param secondsTime 秒
     * @param patternStr  表达式 例："yyyy年MM月dd日 HH:mm:ss"
     * @return 时间字符串
     */
    public static String formatTime(long secondsTime, String patternStr) {
        SimpleDateFormat simpdf = new SimpleDateFormat(patternStr);
        // The argument is in seconds and Date expects milliseconds, so 90 seconds becomes 90000
        // ms.
        Date date = new Date(secondsTime * 1000);
        return simpdf.format(date);
    }

    /**
     * 获取一天的开始时间
     *
     * @param sectime 秒时间戳
     * @return 开始一天的时间
     */
    public static long getStartOfDay(long sectime) {
        // Formatting drops the time of day, and reparsing with " 00:00:00" appended gives local
        // midnight in milliseconds, which is then turned back into seconds; a failed parse gives
        // 0.
        String s = formatTime(sectime, "yyyy年MM月dd日");
        long val = parseTime("yyyy年MM月dd日 HH:mm:ss", s + " 00:00:00");
        return val / 1000;
    }

    /**
     * 格式化 年月
     *
     * @param context
     * @param c
     * @return 返回字符串数据
     */
    public static String formatYearMonth(Context context, Calendar c) {
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; both numbers go into the resource pattern
        // unpadded.
        int month = c.get(Calendar.MONTH) + 1;

        String yearStr = "" + year;
        String monthStr = "" + month;

        return context.getString(R.string.alc_date_format_ym_text, yearStr, monthStr);
    }

    /**
     * 格式化 年月日
     *
     * @param context
     * @param c
     * @return 返回字符串数据
     */
    public static String formatYearMonthDay(Context context, Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        String yearStr = "" + year;
        String monthStr = "" + month;
        String dayStr = "" + day;

        return context.getString(R.string.alc_date_format_ymd_text, yearStr, monthStr, dayStr);
    }

    /**
     * 格式化 月日
     *
     * @param context
     * @param c
     * @return 返回字符串数据
     */
    public static String formatMonthDay(Context context, Calendar c) {
        // Locale type 2 prints the full English month name and a two-digit day; every other type
        // fills the resource pattern with unpadded numbers.
        if (AlcConfig.getLocaleType(context) == 2) {
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd", Locale.ENGLISH);
            return format.format(new Date(c.getTimeInMillis()));
        } else {

            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            String monthStr = "" + month;
            String dayStr = "" + day;

            return context.getString(R.string.alc_date_format_md_text, monthStr, dayStr);
        }
    }

    /**
     * 获取一天的结束时间
     *
     * @param sectime 秒时间戳
     * @return 结束一天的时间
     */
    public static long getEndOfDay(long sectime) {
        String s = formatTime(sectime, "yyyy年MM月dd日");
        // Same round trip as getStartOfDay but with " 23:59:59", so on a 24-hour day the result is
        // the start of the day plus 86399 seconds.
        long val = parseTime("yyyy年MM月dd日 HH:mm:ss", s + " 23:59:59");
        return val / 1000;
    }

    /**
     * 获取相对现在时间转换成字符串   刚刚,,,天,,,分钟,,,小时...
     *
     * @param context 上下文
     * @param time    时间
     * @return 相对日期
     */
    public static String getRelativeTime(Context context, long time) {
        // time is in seconds and is scaled to milliseconds to compare with the clock. The absolute
        // value makes past and future give the same text, and each unit is truncated, so 7200 s
        // gives 2 followed by arr[2].
        long s = Math.abs((time * 1000 - System.currentTimeMillis()) / 1000);
        // Needs at least four entries: index 0 is the text for under a minute, and indexes 1 to 3
        // are suffixes for minutes, hours and days that follow the count.
        String[] arr = context.getResources().getStringArray(R.array.alc_time_before);
        if (s < 60) {
            return arr[0];
        } else if (60 <= s && s < 60 * 60) {
            return s / 60 + arr[1];
        } else if (s >= 60 * 60 && s < 24 * 60 * 60) {
            return s / (60 * 60) + arr[2];
        } else {
            return s / (24 * 60 * 60) + arr[3];
        }
    }

    /**
     * 计算相对当前时间时，出入当前日期的天数
     *
     * @param dateTime
     * @return 天
     */
    public static long getDaysUntil(long dateTime) {
        // Takes milliseconds and truncates toward zero, so 36 hours ahead gives 1, 36 hours ago
        // gives -1, and anything under 24 hours gives 0.
        return ((dateTime - System.currentTimeMillis()) / 1000) / (24 * 60 * 60);
    }

    /**
     * 计算两个时间戳相差的天数
     *
     * @param dateTime
     * @param basetime
     * @return
     */
    public static long getDaysBetween(long dateTime, long basetime) {
        // Counts elapsed 24-hour spans, not calendar days, so 23:00 to 01:00 the next day gives 0;
        // the sign follows dateTime minus basetime.
        return ((dateTime - basetime) / 1000) / (24 * 60 * 60);
    }

    /**
     * 获取相对当前日期，一天中的小时数
     *
     * @param dateTime
     * @return 小时数
     */
    public static long getHourOfDay(long dateTime) {
        // Hours left over after whole days: 30 hours ahead is 108000 s, 108000 % 86400 = 21600,
        // giving 6. For past times the Java remainder keeps the minus sign, so the result is zero
        // or negative.
        return (((dateTime - System.currentTimeMillis()) / 1000) % (24 * 60 * 60)) / (60 * 60);
    }

    /**
     * 构建与当前日期差值的高亮文本
     */
    public static SpannableString buildOffsetDaySpan(Context context, String offsetDay,
                                                     String hourOfDay) {
        String format = context.getString(R.string.alc_notes_richeng_offset_day, offsetDay, hourOfDay);
        SpannableString spanStr = new SpannableString(format);
        final int red = context.getResources().getColor(R.color.alc_note_richeng_offset_red_color);
        // The offsets assume the formatted text places offsetDay at index 3 and hourOfDay two
        // characters after offsetDay ends, so editing the resource string means changing these
        // numbers. With offsetDay "12" the first span covers [3,5).
        spanStr.setSpan(new ForegroundColorSpan(red), 3, 3 + offsetDay.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second argument true makes 30 a size in dp rather than in pixels.
        spanStr.setSpan(new AbsoluteSizeSpan(30, true), 3, 3 + offsetDay.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The end is start + 1 + hourOfDay.length(), so the span also covers one character after
        // hourOfDay; with "12" and "5" it covers [7,9).
        spanStr.setSpan(new ForegroundColorSpan(red), 3 + offsetDay.length() + 2,
                3 + offsetDay.length() + 3 + hourOfDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(30, true), 3 + offsetDay.length() + 2,
                3 + offsetDay.length() + 3 + hourOfDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public static boolean isToday(long time) {
        Calendar cal = Calendar.getInstance();
        // time is in milliseconds and is read in the default time zone.
        cal.setTimeInMillis(time);
        return isToday(cal);
    }

    public static boolean isToday(Calendar cal) {
        // Compares field values, each read in its own Calendar's time zone.
        return isSameDay(cal, Calendar.getInstance());
    }

    public static boolean isSameDay(long t1, long t2) {
        Calendar a = Calendar.getInstance();
        a.clear();
        // setTimeInMillis recomputes every field in the default time zone.
        a.setTimeInMillis(t1);
        Calendar b = Calendar.getInstance();
        b.clear();
        b.setTimeInMillis(t2);
        return isSameDay(a, b);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Day of month alone repeats every month, so year and month must also match.
        return (a.get(Calendar.YEAR) == b.get(Calendar.YEAR))
                && (a.get(Calendar.MONTH) == b.get(Calendar.MONTH))
                && (a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatNow(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static boolean isSameHour(Calendar a, Calendar b) {
        // Granularity chains: same minute requires same hour, which requires same day.
        return isSameDay(a, b)
                && (a.get(Calendar.HOUR_OF_DAY) == b.get(Calendar.HOUR_OF_DAY));
    }

    public static boolean isSameMinute(Calendar a, Calendar b) {
        return isSameHour(a, b) && (a.get(Calendar.MINUTE) == b.get(Calendar.MINUTE));
    }

    public static boolean isSameMinute(long t1, long t2) {
        Calendar a = Calendar.getInstance();
        a.clear();
        a.setTimeInMillis(t1);
        Calendar b = Calendar.getInstance();
        b.clear();
        b.setTimeInMillis(t2);
        return isSameMinute(a, b);
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return (a.get(Calendar.YEAR) == b.get(Calendar.YEAR))
                && (a.get(Calendar.MONTH) == b.get(Calendar.MONTH));
    }

    public static long getStartOfDaySeconds(Calendar startDate) {
        Calendar c = Calendar.getInstance();
        // Works on a copy so the caller's startDate is left unchanged; midnight is taken in the
        // default time zone, and the result is in seconds.
        c.setTimeInMillis(startDate.getTimeInMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis() / 1000L;
    }

    public static String formatLunarDate(Calendar solarDate) {
        int year = solarDate.get(Calendar.YEAR);
        int month = solarDate.get(Calendar.MONTH) + 1;
        int date = solarDate.get(Calendar.DATE);

        Lunar lunar = com.velviria.alg.lunar.LunarCalendar.solarToLunar(solarDate);
        int lunarMonth = lunar.getLunarMonth();
        int lunarDay = lunar.getLunarDay();

        String lunarMonthStr = Lunar.getLunarMonthString(lunarMonth);
        String lunarDayStr = Lunar.getLunarDayString(lunarDay);

        StringBuffer sb = new StringBuffer();
        // Produces "year.month.day" with unpadded numbers, then two spaces and the lunar month and
        // day text.
        sb.append(year).append(".").append(month).append(".").append(date);
        sb.append("  ").append(lunarMonthStr).append(lunarDayStr);

        return sb.toString();
    }

    public static String formatDateTimeLunar(Context context, Calendar startDate) {
        String monthDay = formatMonthDay(context, startDate);

        // Output shape is monthDay, the lunar text in parentheses, the weekday, then the HH:mm
        // time.
        String time = new SimpleDateFormat("HH:mm").format(startDate.getTime());

        Lunar lunar = com.velviria.alg.lunar.LunarCalendar.solarToLunar(startDate);
        int lunarMonth = lunar.getLunarMonth();
        int lunarDay = lunar.getLunarDay();
        String lunarMonthStr = Lunar.getLunarMonthString(lunarMonth);
        String lunarDayStr = Lunar.getLunarDayString(lunarDay);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes a seven-entry
        // array that starts with Sunday.
        String week = context.getResources().getStringArray(R.array.almanac_week_cn)[startDate.get(Calendar.DAY_OF_WEEK) - 1];
        StringBuffer sb = new StringBuffer();
        sb.append(monthDay).append(" (").append(lunarMonthStr).append(lunarDayStr).append(") ").append(week).append(" ").append(time);

        return sb.toString();
    }

    public static String formatDateWithWeek(Context context, Calendar calendar) {
        // Always passes true, so the HH:mm time is included.
        return formatDetailed(context, calendar, true);
    }

    public static String formatDetailed(Context context, Calendar calendar, boolean isContainTime) {

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String monthStr = "" + month;
        String dayStr = "" + day;
        // Unlike formatMonthDay, this always uses the resource pattern, even for locale type 2.
        String monthDayStr = context.getString(R.string.alc_date_format_md_text, monthStr, dayStr);

        String time = new SimpleDateFormat("HH:mm").format(calendar.getTime());

        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        int lunarMonth = lunar.getLunarMonth();
        int lunarDay = lunar.getLunarDay();

        String lunarMonthStr = Lunar.getLunarMonthString(lunarMonth);
        String lunarDayStr = Lunar.getLunarDayString(lunarDay);

        String week = context.getResources().getStringArray(R.array.almanac_week_cn)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        int config = AlcConfig.getLocaleType(context);

        // Every appended part ends with a space, so the result always ends with a trailing space.
        StringBuffer sb = new StringBuffer();
        sb.append(monthDayStr).append(" ");

        if (isContainTime) {
            sb.append(time).append(" ");
        }
        // 仅类型 0 和 1 显示农历
        switch (config) {
            case 0:
            case 1:
                sb.append(lunarMonthStr).append(lunarDayStr).append(" ");
                break;
        }
        sb.append(week).append(" ");
        return sb.toString();
    }

    /**
     * 格式化日期时间，实例输出：<code>[2013/02/27-18:11:59]</code>
     *
     * @param t 毫秒
     * @return
     */
    public static String formatDateTime(long t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // t is in milliseconds and is read in the default time zone.
        c.setTimeInMillis(t);
        return formatBracketed(c);
    }


    public static String formatBracketed(Calendar c) {
        // %d adds no zero padding, so 9 seconds prints as "9", not "09".
        return String.format("[%d/%d/%d-%d:%d:%d]"
                , c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH) + 1
                , c.get(Calendar.DATE)
                , c.get(Calendar.HOUR_OF_DAY)
                , c.get(Calendar.MINUTE)
                , c.get(Calendar.SECOND));
    }


    public static String padTwoDigits(int i) {
        // 7 becomes "07"; 10 and above are returned as they are.
        if (i < 10)
            return "0" + i;

        return String.valueOf(i);
    }

    public static boolean isSameWeek(Calendar a, Calendar b) {
        // WEEK_OF_YEAR depends on the calendar's first-day-of-week and minimal-days settings, and
        // the year must match as well.
        return isSameYear(a, b)
                && (a.get(Calendar.WEEK_OF_YEAR) == b.get(Calendar.WEEK_OF_YEAR));
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        return (a.get(Calendar.YEAR) == b.get(Calendar.YEAR));
    }

    public static long getDaysBetween(Calendar day1, Calendar day2) {
        // The 1000l literal keeps the math in long. The result is positive when day1 is later and
        // is truncated toward zero.
        return (day1.getTimeInMillis() - day2.getTimeInMillis()) / (1000l * 60 * 60 * 24);
    }

    public static int getYearDifference(Calendar day1, Calendar day2) {
        // Month and day are ignored, so 31 December versus 1 January of the next year gives -1.
        return day1.get(Calendar.YEAR) - day2.get(Calendar.YEAR);
    }


    public static long parseLong(String longString) throws Exception {
        // Long.valueOf throws NumberFormatException for null or non-numeric text, and the result
        // is unboxed.
        return Long.valueOf(longString);
    }


    public static int calendarDayToIndex(int calendarDay) {

        int index = 0;
        // Monday through Saturday map to 1 to 6. Sunday and any unlisted value fall through and
        // stay 0.
        switch (calendarDay) {
            case Calendar.MONDAY:
                index = 1;
                break;
            case Calendar.TUESDAY:
                index = 2;
                break;
            case Calendar.WEDNESDAY:
                index = 3;
                break;
            case Calendar.THURSDAY:
                index = 4;
                break;
            case Calendar.FRIDAY:
                index = 5;
                break;
            case Calendar.SATURDAY:
                index = 6;
                break;
        }

        return index;
    }

    public static int getPreviousWeekDay(int weekDay) {
        // Wraps 1 around to 7, so 3 gives 2; input is expected in the range 1 to 7.
        return weekDay - 1 == 0 ? 7 : weekDay - 1;
    }
}
