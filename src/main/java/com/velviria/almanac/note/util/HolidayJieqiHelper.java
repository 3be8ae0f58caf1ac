/*
 * Finds almanac events for a day or a range of days, using three sources: solar terms computed
 * through Lunar, holidays read line by line from a per-region text asset, and sanfu days from a
 * string array resource. getNearestJieriJieqi checks today against these sources in that order and
 * returns the first match, so a solar term wins over a holiday on the same day.
 * getUpcomingJieriJieqi collects holidays after a given day and adds solar terms up to the year of
 * the last holiday read. It then sorts the merged list by timestamp. Both methods open the asset
 * through openHolidayDataStream, using AlcConfig's region and variant.
 */
package com.velviria.almanac.note.util;

import android.content.Context;

import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.note.R;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.text.TextConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oms.mmc.numerology.Lunar;

/**
 * 节气节日Helper。
 */
public class HolidayJieqiHelper {

    /**
     * 获取当天的节假日＆节气＆三伏日.
     */
    public static JieriJieqi getNearestJieriJieqi(Context context) {
        int region = AlcConfig.alcRegion;
        int variant = AlcConfig.getVariant(context);
        // Regions above 6 fall back to 0, so any such region reads the region-0 asset.
        if (region > 6) {
            region = 0;
        }

        Calendar todayCalendar = Calendar.getInstance();
        int todayYear = todayCalendar.get(Calendar.YEAR);

        String yyyyMMdd = DateUtils.formatNow("yyyyMMdd");

        // 节气对比
        for (int i = 0; i < 24; i++) {
            // Indices 0 to 23 cover the year's 24 solar terms. The same index picks both the name
            // and the entry of alc_jieqi_desc, so that array must list its descriptions in the
            // same order.
            Calendar nodalTime = Lunar.getSolarTermCalendar(todayYear, i);
            if (DateUtils.isSameDay(todayCalendar, nodalTime)) {
                String name = Lunar.getJieQiString(context, i);
                String[] desc = ResourceUtils.getStringArray(R.array.alc_jieqi_desc);
                JieriJieqi jieriJieqi = new JieriJieqi();
                jieriJieqi.setName(name);
                jieriJieqi.setDesc(desc[i]);
                // Holidays and sanfu days below are stamped with the current time, but a solar
                // term keeps its own moment, in seconds.
                jieriJieqi.setTimestamp(nodalTime.getTimeInMillis() / 1000);
                return jieriJieqi;
            }
        }

        InputStream inputStream = HolidayJieqiHelper.openHolidayDataStream(context, region, variant);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;// 一次读入一行，直到读入null为文件结束
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Each asset line is expected as yyyyMMdd, one separator character, then "title"
                // or "title#desc". For example, "yyyyMMdd Spring#Some text" gives the title
                // "Spring" and the desc "Some text".
                String dateString = line.substring(0, 8);
                String value = line.substring(9, line.length());
                String source[] = value.split("#");
                String title = source[0].replace("#", "");
                // desc stays null when the line has no '#'; the sanfu branch uses "" instead.
                String desc = null;
                if (source.length > 1) {
                    desc = source[1];
                }

                // Dates are compared as yyyyMMdd strings, so only an exact match on today counts.
                if (yyyyMMdd.equals(dateString)) {
                    JieriJieqi jieriJieqi = new JieriJieqi();
                    jieriJieqi.setName(title);
                    jieriJieqi.setTimestamp(System.currentTimeMillis() / 1000);
                    jieriJieqi.setDesc(desc);
                    return jieriJieqi;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // 查三伏日
        String[] sanfu = ResourceUtils.getStringArray(R.array.alc_sanfu_data);
        for (int i = 0; i < sanfu.length; i++) {
            String[] sanfuValue = sanfu[i].split("#");
            String timestamp = sanfuValue[0];
            if (yyyyMMdd.equals(timestamp)) {
                String name = sanfuValue[1];
                String desc = sanfuValue.length > 2 ? sanfuValue[2] : "";
                JieriJieqi jieriJieqi = new JieriJieqi();
                jieriJieqi.setName(name);
                jieriJieqi.setDesc(desc);
                jieriJieqi.setTimestamp(System.currentTimeMillis() / 1000);
                return jieriJieqi;
            }
        }

        // null means today is none of the three kinds of event.
        return null;
    }


    /**
     * 获取assets中的节日数据文件流。
     *
     * @param region  地区
     * @param variant 版本变量
     * @return 文件InputStream，没有则为null
     */
    public static InputStream openHolidayDataStream(Context context, int region, int variant) {
        // This is string concatenation, not addition: region 1 and variant 0 give the key "10" and
        // the file public_holiday_10.txt.
        String key = String.valueOf(region) + variant;
        String filename = "public_holiday_" + key + ".txt";

        // Any failure to open, such as a missing asset, is printed and yields null, so callers
        // have to handle a null stream.
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public static List<JieriJieqi> getUpcomingJieriJieqi(Context context, Calendar calendar) {
        if (calendar == null) calendar = Calendar.getInstance();
        // 先计算calendar这一天零点的时间戳
        long startOfDay = DateUtils.getStartOfDay(calendar.getTimeInMillis() / 1000);
        calendar.setTimeInMillis(startOfDay * 1000);

        List<JieriJieqi> list = new ArrayList<>();
        List<JieriJieqi> jieriList = new ArrayList<>();
        int region = AlcConfig.alcRegion;
        int variant = AlcConfig.getVariant(context);
        // Any non-zero variant is mapped to 1 before the file name is built.
        if (variant != 0) variant = 1;
        if (region > 6) {
            region = 0;
        }

        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            inputStream = HolidayJieqiHelper.openHolidayDataStream(context, region, variant);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;// 一次读入一行，直到读入null为文件结束
            int iYear;
            int iMonth;
            int iDay;
            Calendar holidayCalendar = Calendar.getInstance();
            while ((line = bufferedReader.readLine()) != null) {
                iYear = Integer.valueOf(line.substring(0, 4));
                iMonth = Integer.valueOf(line.substring(4, 6));
                iDay = Integer.valueOf(line.substring(6, 8));
                holidayCalendar.clear();
                // Holidays are set to 00:00:01, so after() against midnight keeps a holiday on the
                // given day itself, while one on the previous day fails.
                holidayCalendar.set(iYear, iMonth - 1, iDay, 0, 0, 1);
                String name = line.substring(9, line.length());
                // Only the title before '#' is kept; descriptions are dropped in this list.
                if (name.contains("#")) {
                    name = name.split("#")[0];
                }
                if (holidayCalendar.after(calendar)) {
                    JieriJieqi jj = new JieriJieqi();
                    jj.setTimestamp(holidayCalendar.getTimeInMillis() / 1000);

                    if (variant == 2 && region == 0) {
                        name = TextConverter.convert(name);
                    }

                    jj.setName(name);
                    jieriList.add(jj);
                }
            }

            list.addAll(jieriList);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {

            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }

        // 添加节气
        List<JieriJieqi> jieqilist = new ArrayList<>();
        // Solar terms are added only when at least one holiday was found; with no holidays the
        // result is empty.
        if (jieriList.size() > 0) {
            Calendar endJieriCalendar = Calendar.getInstance();
            // The last holiday read sets the end year, which relies on the asset being in date
            // order.
            JieriJieqi endJieRi = jieriList.get(jieriList.size() - 1);
            endJieriCalendar.setTimeInMillis(endJieRi.getTimestamp() * 1000);

            int startYear = calendar.get(Calendar.YEAR);
            int endYear = endJieriCalendar.get(Calendar.YEAR);
            for (int year = startYear; year <= endYear; year++) {
                int step = 0;
                if (year == calendar.get(Calendar.YEAR)) {
                    int month = calendar.get(Calendar.MONTH);
                    // Two terms are counted per elapsed month of the start year; for example, a
                    // day in April (MONTH 3) starts at index 6. The after() check below still
                    // filters the remaining terms, and later years scan all 24.
                    step = month * 2;
                }
                for (int i = step; i < 24; i++) {
                    Calendar solarTermCalendar = Lunar.getSolarTermCalendar(year, i);
                    if (solarTermCalendar.after(calendar)) {
                        JieriJieqi jieqiJieri = new JieriJieqi();
                        Calendar currentCalendarTmp = Calendar.getInstance();
                        currentCalendarTmp.setTimeInMillis(solarTermCalendar.getTimeInMillis());
                        jieqiJieri.setTimestamp(currentCalendarTmp.getTimeInMillis() / 1000);
                        jieqiJieri.setName(Lunar.getJieQiString(context, i));// 公历节气
                        // Type 5 marks solar terms; holiday entries leave the type unset.
                        jieqiJieri.setType(5);
                        jieqilist.add(jieqiJieri);
                    }
                }
            }

        }

        // Sorting happens only when solar terms were added; otherwise holidays stay in file order.
        if (jieqilist.size() > 0) {
            list.addAll(jieqilist);
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareByTimestamp((JieriJieqi) arg0, (JieriJieqi) arg1);
                }

                public int compareByTimestamp(JieriJieqi arg0, JieriJieqi arg1) {
                    // Orders the entries ascending by their timestamps in seconds.
                    return (int) (arg0.getTimestamp() - arg1.getTimestamp());
                }
            });
        }

        return list;
    }

}
