// Engine class (almanac core): builds HuangLi day records from the lunar engine, folk almanac rules and the huangli database rows.
package com.velviria.alg.huangli.core;

import android.util.Log;

import com.velviria.alg.huangli.database.HuangLiDatabase;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.feast.core.FeastCalendar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Value conventions of the HuangLi it fills (resource arrays indexed by them must follow):
 * <ul>
 * <li>direction codes (xishenfw, caishenfw, guishenfw, yinguishenfw, shengmenfw and the tables
 * below): 0 south, 1 south-west, 2 west, 3 north-west, 4 north, 5 north-east, 6 east, 7 south-east;</li>
 * <li>animalfw (sha direction): 0 east, 1 south, 2 west, 3 north;</li>
 * <li>jianchu 0-11 from jian (建除满平定执破危成收开闭); xingxiu 0-27 from jiao (角 ... 轸);</li>
 * <li>xingshen 0-11: 青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈;</li>
 * <li>jieqi / jie / qi: solar-term index 0-23 from Xiaohan on the day it falls, else -1;
 * jie carries any term of the day, qi only the odd (zhongqi) ones;</li>
 * <li>liuyao 0-5: 大安 赤口 先胜 友引 先负 佛灭; wuhou 0-71: three per term from Xiaohan;
 * jinfujing: the day branch 0-11; luHu: branch of the day stem's lu; luJin: stem whose lu is
 * the day branch, or -1;</li>
 * <li>shichenxiongji: 12 entries from the zi hour, 1 for a yellow-path hour, -1 otherwise;</li>
 * <li>feixing: 3x3 day stars 1-9 laid out like the Lo Shu 4 9 2 / 3 5 7 / 8 1 6 (south on top).</li>
 * </ul>
 */
public class HuangLiFactory {

    /**
     * When true, the constructor logs the total number of rows it loaded. This is one static
     * switch for every factory.
     */
    public static boolean isEnabled = false;

    /**
     * Built by dayOf, so each is midnight in the default zone at class load. minTimeMillis
     * therefore depends on that zone.
     */
    public static final Calendar minCalendar = dayOf(1901, Calendar.JANUARY, 1);
    public static final Calendar maxCalendar = dayOf(2049, Calendar.DECEMBER, 31);
    public static final long minTimeMillis = minCalendar.getTimeInMillis();
    /**
     * The same date as minCalendar but a separate instance, so changing one does not move the
     * other.
     */
    public static final Calendar START_CALENDAR = dayOf(1901, Calendar.JANUARY, 1);
    public static final long START_DATE = START_CALENDAR.getTimeInMillis();

    /** Row: branch of the month (for days) or of the day (for hours); entry i: branch where god i stands, from 青龙. */
    public static final int[][] ZHI_RI_XING_SHEN = new int[12][12];

    /** Per day stem: {喜神, 财神, 生门 (the stem's chang-sheng branch), 阳贵, 阴贵} direction codes. */
    public static final int[][] JISHEN_DIRECTIONS = {
            {5, 5, 3, 1, 5}, {3, 5, 0, 1, 4}, {1, 1, 5, 2, 3}, {0, 1, 2, 3, 2}, {7, 4, 5, 5, 1},
            {5, 4, 2, 4, 1}, {3, 6, 7, 5, 1}, {1, 6, 4, 5, 0}, {0, 0, 1, 6, 7}, {7, 0, 6, 7, 6}};
    /**
     * This is the same array object as JISHEN_DIRECTIONS, not a copy, so a write through either
     * name shows in both. The same holds for fangWeiByDay and FUCAI_DIRECTIONS.
     */
    public static final int[][] jiShenByGan = JISHEN_DIRECTIONS;

    /** 财神 direction of each of the sixty days (by its stem). */
    public static final int[] FUCAI_DIRECTIONS = new int[60];
    public static final int[] fangWeiByDay = FUCAI_DIRECTIONS;

    /** Whole-list replacements when a database row has no yi (or no ji). */
    public enum YIJI {ZHU_SHI_BU_YI, ZHU_SHI_BU_JI}

    /** Notes on yi for days the month/day table cannot know: 四离, 四绝, 岁破, 上朔. */
    public enum YI_EXT {SILI, SIJUE, SUIPO, SHANGSHUO}

    /** Replacement of ji on 四离 / 四绝 days. */
    public enum JI_EXT {WUYONG}

    /** Where HuangLiDatabase copies its database asset from. */
    public interface AssetSource {
        InputStream open(String path) throws IOException;
    }

    /** Which optional parts getHuangLi fills; the lunar date, pillars, week, terms and fu/jiu are always filled. */
    public static class Options {
        public boolean calcJianChuXingXiu;
        public boolean calcShichen;
        public boolean calcShenSha;
        public boolean calcXingShen;
        public boolean calcFeiXing;
        public boolean calcYiJi;
        /** First day of the week for getHuangLiBetween / getHuangLiOnDay, a Calendar.DAY_OF_WEEK value. */
        public int weekHead = Calendar.SUNDAY;
        public boolean calcQilinFenghuang;
        public boolean calcChongSha;
        public boolean calcFangWei;
        public boolean calcLu;
        public boolean calcLiuYao;
        public boolean calcJinFuJingWuHou;
    }

    /**
     * Indexed by god position from 青龙. The value 1 marks 青龙, 明堂, 金匮, 天德, 玉堂 and 司命, which are
     * positions 0, 1, 4, 5, 7 and 10 of the xingshen order.
     */
    private static final int[] HUANG_DAO = {1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0};
    /**
     * Indexed by zhi % 4 and gives animalfw codes. For example zi (0) gives 1, south, and yin (2)
     * gives 3, north.
     */
    private static final int[] SHA_DIRECTION = {1, 0, 3, 2};
    /**
     * Gives the lu branch for each day stem 0-9. Branches 5 and 6 each appear twice and 1, 4, 7
     * and 10 never appear, which is why luJin can stay -1.
     */
    private static final int[] LU_ZHI = {2, 3, 5, 6, 5, 6, 8, 9, 11, 0};
    /**
     * Base grid with 5 in the centre. feiXing shifts every cell by the same amount.
     */
    private static final int[][] LUO_SHU = {{4, 9, 2}, {3, 5, 7}, {8, 1, 6}};
    /**
     * Sixty-cycle day indices that build marks isTanbing.
     */
    private static final int[] TANBING_DAYS = {6, 15, 18, 38, 50, 51};
    /** 凤凰日 and 麒麟日 mansions per season (spring, summer, autumn, winter). */
    private static final int[] FENGHUANG_XIU = {11, 17, 16, 18};
    private static final int[] QILIN_XIU = {21, 5, 8, 13};
    /**
     * Names of the nine nine-day periods, indexed by days since Dongzhi divided by 9.
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /** 胎神占方 of the sixty days. */
    private static final String[] TAISHEN = {
            "占门碓外东南", "碓磨厕外东南", "厨灶炉外正南", "仓库门外正南", "房床栖外正南", "占门床外正南", "占碓磨外正南", "厨灶厕外西南", "仓库炉外西南", "房床门外西南",
            "门鸡栖外西南", "碓磨床外西南", "厨灶碓外西南", "仓库厕外正西", "房床炉外正西", "占大门外正西", "碓磨栖外正西", "厨灶床外正西", "仓库碓外西北", "房床厕外西北",
            "占门炉外西北", "碓磨门外西北", "厨灶栖外西北", "仓库床外西北", "房床碓外正北", "占门厕外正北", "碓磨炉外正北", "厨灶门外正北", "仓库栖外正北", "占房床房内北",
            "占门碓房内北", "碓磨厕房内北", "厨灶炉房内北", "仓库门房内北", "房床栖房内中", "占门床房内中", "占碓磨房内南", "厨灶厕房内南", "仓库炉房内南", "房床门房内西",
            "门鸡栖房内东", "碓磨床房内东", "厨灶碓房内东", "仓库厕房内东", "房床炉房内东", "占大门外东北", "碓磨栖外东北", "厨灶床外东北", "仓库碓外东北", "房床厕外东北",
            "占门炉外东北", "碓磨门外正东", "厨灶栖外正东", "仓库床外正东", "房床碓外正东", "占门厕外正东", "碓磨炉外东南", "厨灶门外东南", "仓库栖外东南", "占房床外东南"};

    static {
        // The 青龙 branch repeats every six rows. For example zi (0) gives 8, chou (1) gives 10, yin
        // (2) gives 12 % 12 = 0, and wu (6) gives 8 again. Each later god sits one branch further
        // on.
        for (int zhi = 0; zhi < 12; zhi++) {
            int qingLong = (zhi % 6 * 2 + 8) % 12;
            for (int i = 0; i < 12; i++) {
                ZHI_RI_XING_SHEN[zhi][i] = (qingLong + i) % 12;
            }
        }
        // Each day takes column 1 of its stem row. For example day 13 has stem 3 and so takes
        // JISHEN_DIRECTIONS[3][1] = 1.
        for (int i = 0; i < 60; i++) {
            FUCAI_DIRECTIONS[i] = JISHEN_DIRECTIONS[i % 10][1];
        }
    }

    /**
     * One list per slot. findRecord reads only slots 1-12, one per month counted from the yin
     * month.
     */
    private final List<HuangLiRecord>[] records;

    @SuppressWarnings("unchecked")
    private HuangLiFactory(int type) {
        // Every slot starts with an empty list, so a lookup into an unfilled month finds nothing
        // instead of failing.
        records = new List[100];
        for (int i = 0; i < records.length; i++) {
            records[i] = new ArrayList<>();
        }
        // The rows are loaded here, so create must hand over the asset source before this
        // constructor runs.
        HuangLiDatabase.loadHuangLiData(type, records);
        if (isEnabled) {
            int count = 0;
            for (List<HuangLiRecord> list : records) {
                count += list.size();
            }
            Log.i("HuangLiData", "[factory] type=" + type + " records=" + count);
        }
    }

    /**
     * type 0 reads the simplified (huangli_cn) rows, any other value the traditional ones. The
     * asset source is handed to HuangLiDatabase before its database is first opened.
     */
    public static HuangLiFactory create(int type, AssetSource source) {
        HuangLiDatabase database = HuangLiDatabase.getInstance();
        // With no database instance or no source, the load runs with whatever source
        // HuangLiDatabase already has.
        if (database != null && source != null) {
            database.setAssetSource(source);
        }
        return new HuangLiFactory(type);
    }

    /** mode 0 uses the simplified festival names; zone picks the festival table and holiday_&lt;zone&gt;.txt. */
    public FeastCalendar createFeastCalendar(int mode, int zone) {
        return FeastCalendar.getInstance(mode, zone);
    }

    /**
     * Empties the loaded rows. Later builds still work, but shensha, yi and ji then come out
     * empty.
     */
    public void release() {
        for (List<HuangLiRecord> list : records) {
            list.clear();
        }
    }

    /** level 1 or more turns every calculation on; 0 gives the defaults. */
    public static Options presetOptions(int level) {
        // A level of 0 or below leaves every flag false and weekHead at Sunday.
        Options options = new Options();
        if (level >= 1) {
            options.calcJianChuXingXiu = true;
            options.calcShichen = true;
            options.calcShenSha = true;
            options.calcXingShen = true;
            options.calcFeiXing = true;
            options.calcYiJi = true;
            options.calcQilinFenghuang = true;
            options.calcChongSha = true;
            options.calcFangWei = true;
            options.calcLu = true;
            options.calcLiuYao = true;
            options.calcJinFuJingWuHou = true;
        }
        return options;
    }

    public static Options defaultOptions() {
        return presetOptions(0);
    }

    /** Hong Kong almanacs also mark 麒麟日, 凤凰日 and 探病忌日. */
    public static Options hongKongOptions() {
        Options options = defaultOptions();
        // This flag also turns on the isTanbing check.
        options.calcQilinFenghuang = true;
        return options;
    }

    public HuangLi getHuangLi(Calendar date, Options options) {
        // The caller's date is not changed, because build works on a clone.
        return build(date, options);
    }

    /** The seven days of the week (starting at options.weekHead) that holds date. */
    public List<HuangLi> getHuangLiBetween(Calendar date, Options options) {
        Calendar start = (Calendar) date.clone();
        // Steps back to the latest weekHead on or before the date. For example with weekHead
        // MONDAY (2), a Sunday (1) gives floorMod(-1, 7) = 6 days back.
        start.add(Calendar.DATE, -Math.floorMod(start.get(Calendar.DAY_OF_WEEK) - options.weekHead, 7));
        return buildRange(start, 7, options);
    }

    /** Whole weeks (starting at options.weekHead) covering the month of date: 28, 35 or 42 days. */
    public List<HuangLi> getHuangLiOnDay(Calendar date, Options options) {
        Calendar start = (Calendar) date.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        int lead = Math.floorMod(start.get(Calendar.DAY_OF_WEEK) - options.weekHead, 7);
        int cells = lead + start.getActualMaximum(Calendar.DAY_OF_MONTH);
        start.add(Calendar.DATE, -lead);
        // lead counts the days before the 1st that belong to the first week, and the total is
        // rounded up to whole weeks. For example, a 31-day month starting on Saturday with
        // weekHead Sunday has lead 6 and 37 cells, so 42 days are built.
        return buildRange(start, (cells + 6) / 7 * 7, options);
    }

    private List<HuangLi> buildRange(Calendar start, int days, Options options) {
        List<HuangLi> list = new ArrayList<>(days);
        // Cloned so the caller's start is not moved. The daily add then rolls over month and year
        // ends.
        Calendar day = (Calendar) start.clone();
        for (int i = 0; i < days; i++) {
            list.add(build(day, options));
            day.add(Calendar.DATE, 1);
        }
        return list;
    }

    private HuangLi build(Calendar date, Options o) {
        HuangLi hl = new HuangLi();
        // The record keeps its own copy, so days built in a range never share a Calendar.
        Calendar solar = (Calendar) date.clone();
        int year = solar.get(Calendar.YEAR);
        int month = solar.get(Calendar.MONTH);
        int day = solar.get(Calendar.DAY_OF_MONTH);
        hl.solar = solar;
        hl.solarYear = year;
        hl.solarMonth = month;
        hl.solarDay = day;
        hl.week = solar.get(Calendar.DAY_OF_WEEK);
        // Days 1-7 are week 1 and days 8-14 are week 2. isLastWeek is true for the final seven
        // days, for example days 25-31 of a 31-day month.
        hl.weekOfMonth = (day - 1) / 7 + 1;
        hl.isLastWeek = day + 7 > solar.getActualMaximum(Calendar.DAY_OF_MONTH);
        hl.isWeekEnd = hl.week == Calendar.SATURDAY || hl.week == Calendar.SUNDAY;

        Lunar lunar = LunarCalendar.solarToLunar(solar);
        // Outside the lunar engine's range only the solar and week fields are filled.
        if (lunar == null) {
            return hl;
        }
        hl.lunar = lunar;
        hl.lunarYear = lunar.getLunarYear();
        hl.lunarMonth = lunar.getLunarMonth();
        hl.lunarDay = lunar.getLunarDay();
        hl.lunarTime = lunar.getLunarTime();
        // Leap months come from the engine as month numbers above 12.
        hl.isLeapMonth = hl.lunarMonth > 12;
        hl.maxLunarDays = LunarCalendar.getLunarMonthDays(hl.lunarYear, hl.lunarMonth);
        hl.cyclicalDay = lunar.getCyclicalDay();
        hl.cyclicalTime = lunar.getCyclicalTime();

        int dayNumber = Lunar.getDayNumber(year, month, day);
        // Each Gregorian month holds one jie and then one qi. January gives 0 (Xiaohan) and 1
        // (Dahan), and June gives 10 and 11 (Xiazhi).
        int jieIndex = month * 2;
        hl.jieInMonth = Lunar.getSolarTermCalendar(year, jieIndex);
        hl.qiInMonth = Lunar.getSolarTermCalendar(year, jieIndex + 1);
        int jieDay = dayNumberOf(hl.jieInMonth);
        int qiDay = dayNumberOf(hl.qiInMonth);
        // A day that is neither term leaves jieqi, jie and qi as HuangLi set them.
        if (dayNumber == jieDay) {
            hl.jieqi = jieIndex;
            hl.jie = jieIndex;
        } else if (dayNumber == qiDay) {
            hl.jieqi = jieIndex + 1;
            hl.jie = jieIndex + 1;
            hl.qi = jieIndex + 1;
        }

        // Almanac pillars go by date: the whole day of a jie belongs to the new month, the day of
        // Lichun to the new year.
        int monthZhi = dayNumber >= jieDay ? (month + 1) % 12 : month;
        // January and February before Lichun belong to the previous year. For example, a date in
        // January 2024 gives 2023.
        int pillarYear = month > 1 || (month == 1 && dayNumber >= jieDay) ? year : year - 1;
        // 1984 gives 0, the jia-zi year, and 2024 gives 40.
        hl.cyclicalYear = Math.floorMod(pillarYear - 4, 60);
        hl.cyclicalMonth = LunarCalendar.monthCyclical(hl.cyclicalYear, monthZhi);

        int gan = hl.cyclicalDay % 10;
        int zhi = hl.cyclicalDay % 12;
        // The mansion index 0-27 is taken from dayNumber with a fixed offset, so it runs straight
        // through month and year ends.
        int xiu = Math.floorMod(dayNumber + 11, 28);
        hl.animal = zhi;
        hl.animalzc = (zhi + 6) % 12;
        // One value for each consecutive pair of the sixty days. For example days 0 and 1 both
        // give 0.
        hl.wuxing = hl.cyclicalDay / 2;
        // Fu and jiu names are filled whatever the options say.
        fillFuJiu(hl, year, dayNumber);

        if (o.calcJianChuXingXiu) {
            // A day whose branch equals the month branch is 0, 建. The next branch is 1, 除.
            hl.jianchu = Math.floorMod(zhi - monthZhi, 12);
            hl.xingxiu = xiu;
        }
        if (o.calcXingShen) {
            hl.xingshen = godIndex(monthZhi, zhi);
        }
        if (o.calcChongSha) {
            hl.animalfw = SHA_DIRECTION[zhi % 4];
            // This is the cycle index six steps behind the day, so its branch is (zhi + 6) % 12,
            // the same as animalzc.
            int clashed = (hl.cyclicalDay + 54) % 60;
            hl.animalns = Math.floorMod(hl.lunarYear - 4 - clashed, 60) + 1;
            // The first branch pairs with zhi to a sum of 1 mod 12, for example zi with chou. The
            // other two lie four and eight branches on.
            hl.luckyzodiac = new int[]{Math.floorMod(1 - zhi, 12), (zhi + 4) % 12, (zhi + 8) % 12};
        }
        if (o.calcFangWei) {
            int[] directions = JISHEN_DIRECTIONS[gan];
            hl.xishenfw = directions[0];
            hl.caishenfw = directions[1];
            hl.shengmenfw = directions[2];
            hl.guishenfw = directions[3];
            hl.yinguishenfw = directions[4];
        }
        if (o.calcShichen) {
            hl.shichenxiongji = new int[12];
            for (int hour = 0; hour < 12; hour++) {
                // The hour gods start from the day branch's 青龙. For example on a yin day (row 0)
                // the zi hour is 青龙, so it gets 1.
                hl.shichenxiongji[hour] = HUANG_DAO[godIndex(zhi, hour)] == 1 ? 1 : -1;
            }
        }
        // The record is looked up once and shared by shensha and yi/ji. It is skipped when neither
        // is wanted.
        HuangLiRecord record = o.calcShenSha || o.calcYiJi ? findRecord(monthZhi, hl.cyclicalDay) : null;
        if (o.calcShenSha) {
            hl.taishen = TAISHEN[hl.cyclicalDay];
            String shensha = record == null || record.jishenYiqiRixiongsha == null ? "" : record.jishenYiqiRixiongsha;
            // Text before the first bar is jishen and text after it is xiongshen. Without a bar
            // everything is jishen.
            int bar = shensha.indexOf('|');
            hl.jishen = bar < 0 ? shensha : shensha.substring(0, bar);
            hl.xiongshen = bar < 0 ? "" : shensha.substring(bar + 1);
        }
        if (o.calcYiJi) {
            fillYiJi(hl, record, dayNumber, jieIndex, jieDay, qiDay, zhi);
        }
        if (o.calcFeiXing) {
            hl.feixing = feiXing(dayStar(year, dayNumber));
        }
        if (o.calcLu) {
            hl.luHu = LU_ZHI[gan];
            hl.luJin = -1;
            // The loop stops at the first stem whose lu is the day branch, so for a shared branch
            // the lower stem wins. For example branch 5 gives stem 2.
            for (int g = 0; g < 10 && hl.luJin < 0; g++) {
                if (LU_ZHI[g] == zhi) {
                    hl.luJin = g;
                }
            }
        }
        if (o.calcLiuYao) {
            // The leap offset is removed before adding. For example month 1 day 1 gives 2, 先胜.
            hl.liuyao = ((hl.isLeapMonth ? hl.lunarMonth - 12 : hl.lunarMonth) + hl.lunarDay) % 6;
        }
        if (o.calcJinFuJingWuHou) {
            hl.jinfujing = zhi;
            int term;
            int termDay;
            // The day belongs to the latest term already reached. Before this month's jie that is
            // the previous term, which for January is Dongzhi (23) of the previous year.
            if (dayNumber >= qiDay) {
                term = jieIndex + 1;
                termDay = qiDay;
            } else if (dayNumber >= jieDay) {
                term = jieIndex;
                termDay = jieDay;
            } else {
                term = month == 0 ? 23 : jieIndex - 1;
                termDay = Lunar.getSolarTermDayNumber(month == 0 ? year - 1 : year, term);
            }
            // Each term has three five-day periods, and days past the fifteenth stay in the third.
            // For example, 12 days after qi 11 gives 33 + 2 = 35.
            hl.wuhou = term * 3 + Math.min((dayNumber - termDay) / 5, 2);
        }
        if (o.calcQilinFenghuang) {
            // Yin, mao and chen months are spring (0), and hai, zi and chou are winter (3). For
            // example chou gives floorMod(-1, 12) / 3 = 3.
            int season = Math.floorMod(monthZhi - 2, 12) / 3;
            hl.isFenghuang = xiu == FENGHUANG_XIU[season];
            hl.isQilin = xiu == QILIN_XIU[season];
            for (int tanbing : TANBING_DAYS) {
                hl.isTanbing |= hl.cyclicalDay == tanbing;
            }
        }
        return hl;
    }

    private void fillYiJi(HuangLi hl, HuangLiRecord record, int dayNumber, int jieIndex, int jieDay, int qiDay, int zhi) {
        // Without a row both lists are empty strings. A row with a blank yi or ji gets the YIJI
        // replacement instead.
        if (record == null) {
            hl.yidata = "";
            hl.jidata = "";
        } else {
            hl.yidata = isEmpty(record.yi) ? YIJI.ZHU_SHI_BU_YI : record.yi;
            hl.jidata = isEmpty(record.ji) ? YIJI.ZHU_SHI_BU_JI : record.ji;
        }
        int qiIndex = jieIndex + 1;
        int yearZhi = hl.cyclicalYear % 12;
        // The checks run in order and only the first match is kept. This one marks the day before
        // qi 5, 11, 17 or 23, that is Chunfen, Xiazhi, Qiufen or Dongzhi.
        if (qiIndex % 6 == 5 && qiDay == dayNumber + 1) {
            hl.yidataExt = YI_EXT.SILI;
        } else if (jieIndex % 6 == 2 && jieDay == dayNumber + 1) {
            hl.yidataExt = YI_EXT.SIJUE;
        } else if (Math.floorMod(zhi - yearZhi, 12) == 6) {
            hl.yidataExt = YI_EXT.SUIPO;
        } else if (hl.cyclicalDay == (59 + 6 * (hl.cyclicalYear % 10)) % 60) {
            hl.yidataExt = YI_EXT.SHANGSHUO;
        }
        if (hl.yidataExt == YI_EXT.SILI || hl.yidataExt == YI_EXT.SIJUE) {
            hl.jidataExt = JI_EXT.WUYONG;
        }
        // The Lite fields copy the same values. There is no separate reduced calculation.
        hl.yiLitedata = hl.yidata;
        hl.jiLitedata = hl.jidata;
        hl.yidaLitetaExt = hl.yidataExt;
        hl.jiLitedataExt = hl.jidataExt;
    }

    private HuangLiRecord findRecord(int monthZhi, int cyclicalDay) {
        String ganZhi = Lunar.getCyclicalString(cyclicalDay);
        // Slot 1 holds the yin month and slot 12 the chou month. For example monthZhi 1 gives
        // floorMod(-1, 12) + 1 = 12.
        for (HuangLiRecord record : records[Math.floorMod(monthZhi - 2, 12) + 1]) {
            // The key is the row's month text from its third character on. A row with a shorter
            // month text cannot match a real day.
            String key = record.month == null || record.month.length() < 3 ? "" : record.month.substring(2);
            // The key may be written as the gan-zhi text, as a plain number or as a two-digit
            // number, for example 5 or 05. The first row that matches wins.
            if (key.equals(ganZhi) || key.equals(String.valueOf(cyclicalDay)) || key.equals(String.format("%02d", cyclicalDay))) {
                return record;
            }
        }
        return null;
    }

    /** 三伏 from the third geng day after Xiazhi and the first after Liqiu; 数九 in nine-day steps from Dongzhi. */
    private static void fillFuJiu(HuangLi hl, int year, int dayNumber) {
        int xiaZhi = Lunar.getSolarTermDayNumber(year, 11);
        // (day + 49) % 10 is taken as the day's stem and 6 as geng. The offset reaches the first
        // geng on or after Xiazhi, which is 0 when Xiazhi is itself geng.
        int firstGeng = xiaZhi + Math.floorMod(6 - (xiaZhi + 49) % 10, 10);
        int liQiu = Lunar.getSolarTermDayNumber(year, 14);
        // Adding 20 and 30 days gives the third and fourth geng days. 中伏 lasts until moFu, so it
        // runs 10 or 20 days.
        int chuFu = firstGeng + 20;
        int zhongFu = firstGeng + 30;
        int moFu = liQiu + Math.floorMod(6 - (liQiu + 49) % 10, 10);
        String name = null;
        int start = 0;
        if (dayNumber >= chuFu && dayNumber < zhongFu) {
            name = "初伏";
            start = chuFu;
        } else if (dayNumber >= zhongFu && dayNumber < moFu) {
            name = "中伏";
            start = zhongFu;
        } else if (dayNumber >= moFu && dayNumber < moFu + 10) {
            name = "末伏";
            start = moFu;
        } else {
            int dongZhi = Lunar.getSolarTermDayNumber(year, 23);
            // Early in the year the counting belongs to the previous December's Dongzhi.
            if (dayNumber < dongZhi) {
                dongZhi = Lunar.getSolarTermDayNumber(year - 1, 23);
            }
            int since = dayNumber - dongZhi;
            if (since >= 0 && since < 81) {
                // For example, 20 days after Dongzhi gives 三九, a start two days back, and fujiu2
                // of 三九第3天.
                name = NUMBERS[since / 9] + "九";
                start = dayNumber - since % 9;
            }
        }
        if (name != null) {
            // The short name appears only on a period's first day. Every day of the period gets
            // fujiu2.
            hl.fujiu = dayNumber == start ? name : null;
            hl.fujiu2 = name + "第" + (dayNumber - start + 1) + "天";
        }
    }

    /**
     * Day star of the nine-star (紫白) cycle: from the jia-zi day nearest Dongzhi the centre star
     * rises from 1, from the jia-zi day nearest Xiazhi it falls from 9.
     */
    private static int dayStar(int year, int dayNumber) {
        // Four turning points cover the previous and current year. The flag 0 means counting down
        // from 9 and 1 means counting up from 1.
        int[][] starts = {
                {jiaZiNear(Lunar.getSolarTermDayNumber(year - 1, 11)), 0},
                {jiaZiNear(Lunar.getSolarTermDayNumber(year - 1, 23)), 1},
                {jiaZiNear(Lunar.getSolarTermDayNumber(year, 11)), 0},
                {jiaZiNear(Lunar.getSolarTermDayNumber(year, 23)), 1}};
        int[] current = starts[0];
        // The latest turning point on or before the day wins. Before all four, the first one is
        // used.
        for (int[] start : starts) {
            if (start[0] <= dayNumber) {
                current = start;
            }
        }
        int passed = Math.floorMod(dayNumber - current[0], 9);
        // For example, 10 days after a rising start gives floorMod(10, 9) = 1, so star 2. The same
        // gap after a falling start gives 8.
        return current[1] == 1 ? 1 + passed : 9 - passed;
    }

    private static int jiaZiNear(int dayNumber) {
        int sinceJiaZi = Math.floorMod(dayNumber + 49, 60);
        // The nearer jia-zi day is chosen, and a gap of exactly 30 goes forward. For example, 29
        // days past jia-zi steps back 29 days, while 30 steps forward 30.
        return sinceJiaZi < 30 ? dayNumber - sinceJiaZi : dayNumber + 60 - sinceJiaZi;
    }

    /** Flies the nine stars through the Lo Shu palaces with the given centre star. */
    private static int[][] feiXing(int center) {
        int[][] grid = new int[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Each cell moves by center - 5 within 1-9. For example, center 5 leaves the Lo
                // Shu unchanged, and center 1 puts 1 in the middle and 5 at the top.
                grid[r][c] = Math.floorMod(LUO_SHU[r][c] + center - 6, 9) + 1;
            }
        }
        return grid;
    }

    /** Position (0 = 青龙) of the god standing on branch zhi in the row of rowZhi. */
    private static int godIndex(int rowZhi, int zhi) {
        // Subtracts the row's 青龙 branch. For example, row 2 has 青龙 at 0, so branch 1 is position
        // 1, 明堂.
        return Math.floorMod(zhi - ZHI_RI_XING_SHEN[rowZhi][0], 12);
    }

    private static int dayNumberOf(Calendar c) {
        // Converts a term's Calendar into the same day count that build compares dayNumber
        // against.
        return Lunar.getDayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static boolean isEmpty(String s) {
        // A string of only whitespace counts as empty too.
        return s == null || s.trim().length() == 0;
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result is midnight of that date in the default
        // zone.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
