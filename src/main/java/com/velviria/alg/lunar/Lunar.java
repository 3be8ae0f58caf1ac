// Engine class (almanac core): one moment seen in the Chinese calendar, plus the static name tables and helpers.
package com.velviria.alg.lunar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Index conventions: cyclical (sexagenary) indexes run 0-59 with 0 = jia-zi, stem = index % 10
 * (0 = jia), branch = index % 12 (0 = zi); animals share the branch order (0 = rat). Lunar months
 * are 1-12, a leap month is month + 12 (13-24). Solar terms run 0-23 from Xiaohan (about 6 January),
 * so Gregorian month m (0-based) holds terms 2m (a jie) and 2m + 1 (a qi); 2 is Lichun.
 * getSolarMonth is 0-based like Calendar.MONTH.
 */
public class Lunar implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stem index order (0 = jia). parseCyclical matches text against this table directly, so
     * parsing accepts only these characters, whatever a LunarDataSource prints.
     */
    public static final String[] DATA_GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] DATA_ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    public static final String[] DATA_ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /**
     * Ordinary month names are indexed by month - 1; the next table holds the leap names, indexed
     * by month - 13.
     */
    public static final String[] DATA_MOTH_LUNAR = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] DATA_MOTH_LEAP = {"闰正月", "闰二月", "闰三月", "闰四月", "闰五月", "闰六月", "闰七月", "闰八月", "闰九月", "闰十月", "闰冬月", "闰腊月"};
    /**
     * Indexed by lunarDay - 1, so day 1 is entry 0 and day 30 is the last entry.
     */
    public static final String[] DATA_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    public static final String[] DATA_SHI = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};
    /** Nayin of each pair of the sixty cycle: index = cyclical / 2. */
    public static final String[] DATA_NAYIIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
            "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "砂中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    /** Yin-yang element of each stem; the element is the second character. */
    public static final String[] DATA_RIGANWUXING = {"阳木", "阴木", "阳火", "阴火", "阳土", "阴土", "阳金", "阴金", "阳水", "阴水"};
    /**
     * One entry per branch index (0 = zi), written in the same yin-yang-plus-element form as the
     * stem table.
     */
    public static final String[] DATA_RIZHIWUXING = {"阳水", "阴土", "阳木", "阴木", "阳土", "阴火", "阳火", "阴土", "阳金", "阴金", "阳土", "阴水"};
    /**
     * The index matches the solar-term index used by SolarTermCalculator.compute and LunarCache: 0
     * = Xiaohan, 23 = Dongzhi.
     */
    public static final String[] DATA_JIEQI = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    /**
     * Every name helper that takes no LunarDataSource uses this source, so those helpers always
     * print the built-in tables.
     */
    private static final LunarDataSource DEFAULT_SOURCE = new LunarDataProvider();

    /**
     * These fields are package-private and written field by field by LunarCalendar.solarToLunar.
     * solarMonth is 0-based, and lunarMonth uses the +12 form for a leap month.
     */
    int solarYear;
    int solarMonth;
    int solarDay;
    int solarHour;
    int solarMinute;
    int lunarYear;
    int lunarMonth;
    int lunarDay;
    int lunarTime;
    int cyclicalYear;
    int cyclicalMonth;
    int cyclicalDay;
    int cyclicalTime;

    /**
     * The constructor is package-private, so instances come from the package's converters, such as
     * LunarCalendar.solarToLunar, which then fill in the fields.
     */
    Lunar() {
    }

    public int getSolarYear() {
        return solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public int getSolarHour() {
        return solarHour;
    }

    public int getSolarMinute() {
        return solarMinute;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    /** 1-12, or month + 12 for a leap month. */
    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    /** Double-hour 0 (zi, 0:00-0:59) to 11 (hai); 12 is the late zi hour from 23:00. */
    public int getLunarTime() {
        return lunarTime;
    }

    /** Year pillar; the year turns at the moment of Lichun. */
    public int getCyclicalYear() {
        return cyclicalYear;
    }

    /** Month pillar; the month turns at the moment of each jie. */
    public int getCyclicalMonth() {
        return cyclicalMonth;
    }

    public int getCyclicalDay() {
        return cyclicalDay;
    }

    /** Hour pillar; from 23:00 it is the zi hour of the next day's stem. */
    public int getCyclicalTime() {
        return cyclicalTime;
    }

    /** Zodiac animal of the lunar year (0 = rat). */
    public int getAnimal() {
        // The animal uses the Spring Festival year, while getCyclicalYear turns at Lichun. In the
        // days between Lichun and the lunar New Year, in either order, the animal can therefore
        // differ from the branch of the year pillar.
        return getAnimalIndex(lunarYear);
    }

    @Override
    public String toString() {
        // The year, month, day and hour pillars follow the date text with no separators, which
        // makes eight characters with the built-in tables.
        return getLunarDateString(this) + " " + getCyclicalString(cyclicalYear) + getCyclicalString(cyclicalMonth)
                + getCyclicalString(cyclicalDay) + getCyclicalString(cyclicalTime);
    }

    public static int getTianGanIndex(int cyclical) {
        // floorMod keeps negative input in range, so -1 gives 9 (gui) rather than -1.
        return Math.floorMod(cyclical, 10);
    }

    public static int getDiZhiIndex(int cyclical) {
        return Math.floorMod(cyclical, 12);
    }

    /** Cyclical index of a stem and a branch of the same parity. */
    public static int getCyclical(int gan, int zhi) {
        // When g and z share parity, 6g - 5z is congruent to g mod 10 and to z mod 12, so it lands
        // on the one index that has both. For example, gan 0 and zhi 4 give -20, and floorMod
        // gives 40 (jia-chen).
        return Math.floorMod(6 * gan - 5 * zhi, 60);
    }

    public static int getAnimalIndex(int year) {
        // Years 4, 16, 28 and so on give 0 (rat); 2024 gives floorMod(2020, 12) = 4, the dragon.
        return Math.floorMod(year - 4, 12);
    }

    /** Double-hour of a clock hour: 23 gives 12 (late zi), 0 gives 0, 1-2 give 1 and so on. */
    public static int getLunarTime(int hour) {
        // Each double-hour spans an odd hour and the even hour after it, hence (hour + 1) / 2. For
        // example, 13 and 14 both give 7 (wei), and 22 gives 11 (hai).
        return hour >= 23 ? 12 : (hour + 1) / 2;
    }

    public static String getTianGanString(int index) {
        return getTianGanString(index, DEFAULT_SOURCE);
    }

    public static String getTianGanString(int index, LunarDataSource source) {
        // The source only ever sees 0-9, whatever the caller passes.
        return source.getGan(Math.floorMod(index, 10));
    }

    public static String getDiZhiString(int index) {
        return getDiZhiString(index, DEFAULT_SOURCE);
    }

    public static String getDiZhiString(int index, LunarDataSource source) {
        return source.getZhi(Math.floorMod(index, 12));
    }

    public static String getCyclicalString(int cyclical) {
        return getCyclicalString(cyclical, DEFAULT_SOURCE);
    }

    public static String getCyclicalString(int cyclical, LunarDataSource source) {
        // The stem and the branch reduce the same index separately, so any integer maps into the
        // sixty cycle; 60 and 0 both give jia-zi.
        return getTianGanString(cyclical, source) + getDiZhiString(cyclical, source);
    }

    public static String getAnimal(int index) {
        return getAnimal(index, DEFAULT_SOURCE);
    }

    public static String getAnimal(int index, LunarDataSource source) {
        return source.getAnimal(Math.floorMod(index, 12));
    }

    /** "正月" ... "腊月"; 13-24 give the leap names. */
    public static String getLunarMonthString(int lunarMonth) {
        return getLunarMonthString(lunarMonth, DEFAULT_SOURCE);
    }

    public static String getLunarMonthString(int lunarMonth, LunarDataSource source) {
        // Valid input is 1-24. For example, leap month 16 reads entry 3 of the leap array ("闰四月").
        return lunarMonth > 12 ? source.getMothLeap()[lunarMonth - 13] : source.getMothLunar()[lunarMonth - 1];
    }

    /** Day 1-30 as "初一" ... "三十". */
    public static String getLunarDayString(int lunarDay) {
        return getLunarDayString(lunarDay, DEFAULT_SOURCE);
    }

    public static String getLunarDayString(int lunarDay, LunarDataSource source) {
        // The day is not reduced, so it must be 1-30 for the built-in table.
        return source.getDay(lunarDay - 1);
    }

    /** Gan-zhi of a lunar (Spring Festival) year plus "年", e.g. 2024 gives "甲辰年". */
    public static String getLunarYearString(int lunarYear) {
        return getCyclicalString(lunarYear - 4) + "年";
    }

    /** e.g. "甲辰年正月初一"; the year part is always three characters. */
    public static String getLunarDateString(Lunar lunar) {
        // All three parts read the built-in tables through DEFAULT_SOURCE.
        return getLunarYearString(lunar.lunarYear) + getLunarMonthString(lunar.lunarMonth) + getLunarDayString(lunar.lunarDay);
    }

    public static String getJieQiString(int index) {
        return getJieQiString(index, DEFAULT_SOURCE);
    }

    public static String getJieQiString(int index, LunarDataSource source) {
        return source.getJieqi(index);
    }

    public static String getNaYingWuXingFromCyclica(int cyclical, LunarDataSource source) {
        // Consecutive pairs share one nayin, so cyclical 0 and 1 (jia-zi and yi-chou) both read
        // entry 0. floorMod runs first so that negative input stays in range.
        return source.getNayin(Math.floorMod(cyclical, 60) / 2);
    }

    /** Nayin of a gan-zhi written as two characters, e.g. "甲子"; an unknown text gives "". */
    public static String getNaYingWuXingFromCyclica(String ganZhi, LunarDataSource source) {
        // Only the first two characters are read, so "甲子日" parses the same as "甲子".
        int cyclical = parseCyclical(ganZhi);
        return cyclical < 0 ? "" : getNaYingWuXingFromCyclica(cyclical, source);
    }

    /** Gan-zhi text of double-hour index (0-12) on the lunar's day, e.g. "丙子". */
    public static String getCyclicalTime(Lunar lunar, int index) {
        // The late zi hour (12) takes the next day's stem. On a jia-zi day, index 0 gives jia-zi
        // and index 12 gives bing-zi.
        return getCyclicalString(timeCyclical(lunar.cyclicalDay, index));
    }

    /** Moment of solar term index (0-23) of a Gregorian year, on the Beijing clock, as a new Calendar in the default zone. */
    public static Calendar getSolarTermCalendar(int year, int index) {
        // The array entry is a Beijing-clock Julian date. toFields splits it into whole seconds,
        // so the fields set below are Beijing wall time in a Calendar that uses the default zone.
        int[] f = SolarTermCalculator.toFields(LunarCache.getSolarTerms(year)[index]);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, milliseconds included, before the term's fields
        // are set.
        calendar.clear();
        // f[1] is 1-12, while Calendar months are 0-based.
        calendar.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
        return calendar;
    }

    /** Julian day number of the Beijing date on which a solar term falls. */
    public static int getSolarTermDayNumber(int year, int index) {
        int[] f = SolarTermCalculator.toFields(LunarCache.getSolarTerms(year)[index]);
        // The Beijing date is used, so a term just after midnight in Beijing counts on that
        // Beijing date.
        return SolarTermCalculator.julianDayNumber(f[0], f[1], f[2]);
    }

    /** Julian day number of a Gregorian date (month 0-based like Calendar.MONTH). */
    public static int getDayNumber(int year, int month, int day) {
        // Converts the month to the 1-12 form that SolarTermCalculator expects; for example,
        // (2000, 0, 1) gives 2451545.
        return SolarTermCalculator.julianDayNumber(year, month + 1, day);
    }

    /** Hour pillar of double-hour index 0-12 on a day: five-rat rule, the late zi hour taking the next day's stem. */
    static int timeCyclical(int dayCyclical, int lunarTime) {
        // The late zi hour (12) counts as the zi hour of the next day, so its stem comes from
        // dayCyclical + 1.
        int dayGan = getTianGanIndex(lunarTime == 12 ? dayCyclical + 1 : dayCyclical);
        int zhi = lunarTime % 12;
        // Five-rat rule: the zi hour's stem is dayGan % 5 * 2, then it advances one stem per
        // double-hour. A wu day (stem 4) gives ren-zi (stem 8) at zi and gui-chou at chou.
        return getCyclical((dayGan % 5 * 2 + zhi) % 10, zhi);
    }

    static int parseCyclical(String ganZhi) {
        // Returns -1 for null, short or unknown text, and for a stem and branch of different
        // parity such as "甲丑", which no cyclical index has.
        if (ganZhi == null || ganZhi.length() < 2) {
            return -1;
        }
        int gan = indexOf(DATA_GAN, ganZhi.substring(0, 1));
        int zhi = indexOf(DATA_ZHI, ganZhi.substring(1, 2));
        return gan < 0 || zhi < 0 || gan % 2 != zhi % 2 ? -1 : getCyclical(gan, zhi);
    }

    /**
     * A linear scan using equals; the tables hold single characters, so value must be a single
     * character to match.
     */
    private static int indexOf(String[] table, String value) {
        for (int i = 0; i < table.length; i++) {
            if (table[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
