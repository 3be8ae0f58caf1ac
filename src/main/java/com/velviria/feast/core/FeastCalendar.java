/*
 * Works out the festivals and holiday flags for one day of a given year. The constructor loads
 * per-month solar, lunar and week-rule record lists, plus the jie list, from HuangLiDatabase, and
 * reads that year's holiday lines from a cache file or a bundled asset. getFeasts matches a
 * HuangLi day against each list under the caller's FeastOptions, sets the day's holiday flags, and
 * returns the feasts sorted. One instance is shared per process and rebuilt whenever a different
 * year is asked for.
 */
package com.velviria.feast.core;

import android.util.Log;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.huangli.database.HuangLiDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class FeastCalendar {

    /**
     * Twelve lists each: solarFeasts and weekFeasts are indexed by solar month from 0, lunarFeasts
     * by lunar month minus one.
     */
    private List<FeastRecord>[] solarFeasts;
    private List<FeastRecord>[] lunarFeasts;
    private List<FeastRecord>[] weekFeasts;
    private List<FeastRecord> jieFeasts;
    /**
     * Raw lines of the holiday file, matched by markHoliday; empty if the file couldn't be read.
     */
    private List<String> holidayLines;

    private int mode = -1;
    private int year = -1;

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully loaded
     * instance.
     */
    private volatile static FeastCalendar instance;

    private FeastCalendar(int mode, int year) {
        this.mode = mode;
        this.year = year;

        load();
    }

    /**
     * The cached instance is reused by year alone: a call with the same year but another mode gets
     * the instance loaded with the earlier mode.
     */
    public static FeastCalendar getInstance(int mode, int year) {
        if (instance == null || instance.year != year) {
            synchronized (FeastCalendar.class) {
                if (instance == null || instance.year != year) {
                    instance = new FeastCalendar(mode, year);
                }
            }
        }

        return instance;
    }

    /**
     * Clears every list and drops the shared instance. This object must not be used afterwards;
     * the next getInstance loads a new one.
     */
    public void release() {

        for (int i = 0; i < 12; i++) {
            solarFeasts[i].clear();
            solarFeasts[i] = null;

            lunarFeasts[i].clear();
            lunarFeasts[i] = null;

            weekFeasts[i].clear();
            weekFeasts[i] = null;
        }

        jieFeasts.clear();
        jieFeasts = null;

        holidayLines.clear();
        holidayLines = null;

        instance = null;
    }

    /**
     * One flag per festival type: international 0, native 1, traditional 2, while Dao and Fo are
     * matched against types 3 and 4 in getFeasts.
     */
    public static class FeastOptions {
        public boolean isInternational;
        public boolean isNative;
        public boolean isTraditional;
        public boolean isFo;
        public boolean isDao;

        @Override
        public String toString() {
            return "Options{" +
                    "isInternational=" + isInternational +
                    ", isNative=" + isNative +
                    ", isTraditional=" + isTraditional +
                    ", isFo=" + isFo +
                    ", isDao=" + isDao +
                    '}';
        }
    }


    public void load() {
        solarFeasts = new List[12];
        lunarFeasts = new List[12];
        weekFeasts = new List[12];
        jieFeasts = new ArrayList<>();
        holidayLines = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            solarFeasts[i] = new ArrayList<>();
            lunarFeasts[i] = new ArrayList<>();
            weekFeasts[i] = new ArrayList<>();
        }

        HuangLiDatabase.loadFestivalData(year, mode, solarFeasts, lunarFeasts, weekFeasts, jieFeasts);

        InputStream is = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        String line = null;

        String name = "holiday_" + year + ".txt";

        try {

            // A file of the same name in the cache directory takes precedence over the bundled
            // asset.
            File holidayFile = new File(HuangLiDatabase.getInstance().getContext().getCacheDir(), name);
            if (holidayFile.exists() && holidayFile.isFile()) {
                is = new FileInputStream(holidayFile);
            } else {
                is = HuangLiDatabase.getInstance().getContext().getAssets().open(name);
            }

            in = new InputStreamReader(is);
            reader = new BufferedReader(in);

            while ((line = reader.readLine()) != null) {
                holidayLines.add(line);
            }

        } catch (IOException e) {
            // On a read error the lines read so far are kept, so the calendar still works, only
            // without holiday marks.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (is != null) {
                    is.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    /**
     * The local year is the day's solar year, not the field. A record applies only from startYear
     * to endYear inclusive, and a level-0 record also marks the day as a holiday.
     */
    private void addFeast(List<Feast> list, HuangLi huangLi, FeastRecord rec) {
        int start = rec.startYear;
        int end = rec.endYear;
        int year = huangLi.solarYear;
        if (year >= start && year <= end) {

            int id = rec.id;
            int level = rec.level;
            int festType = rec.festivalType;
            int dateType = rec.dateType;
            String name = rec.name;

            Feast feast = new Feast(id, level, festType, dateType, name);

            if (level == 0) {
                huangLi.isHoliday = true;
            }

            if (HuangLiFactory.isEnabled) {
                Log.i("HuangLiData", "[feast]feast= " + feast);
            }

            list.add(feast);
        } else {
            if (HuangLiFactory.isEnabled) {
                Log.i("HuangLiData", "[feast]年份不满足条件:" + year + "::" + rec);
            }
        }
    }

    /**
     * Returns {month from 1, day}. For 2008: a=108, b=13, c=27, d=(143+4-92/19)%29=27,
     * e=(31+108+27-27)%7=6, f=25-27-6=-8, giving {3, 23}. An f of 0 gives March 31, and a positive
     * f a day in April.
     */
    private int[] computeEaster(int solarYear) {
        int a = solarYear - 1900;
        int b = a % 19;
        int c = a / 4;
        int d = (11 * b + 4 - (7 * b + 1) / 19) % 29;
        int e = (31 + a + c - d) % 7;
        int f = 25 - d - e;

        if (f == 0) {
            return new int[]{3, 31};
        } else if (f < 0) {
            return new int[]{3, f + 31};
        } else {
            return new int[]{4, f};
        }
    }

    private void addEaster(List<Feast> list, HuangLi huangLi) {
        int level = 3;
        if (year == 1) {
            level = 0;
            huangLi.isHoliday = true;
        }
        list.add(new Feast(180, level, Feast.FESTIVAL_TYPE_INTERNATION, 0, "复活节"));
    }

    private void markHoliday(HuangLi huangLi) {
        int solarYear = huangLi.solarYear;
        char yHigh = (char) ('0' + solarYear / 1000);
        char yMid = (char) ('0' + (solarYear / 100) % 10);
        char yLow = (char) ('0' + (solarYear / 10) % 10);
        char yTail = (char) ('0' + (solarYear / 1) % 10);

        char mHigh = (char) ('0' + ((huangLi.solarMonth + 1) / 10));
        char mLow = (char) ('0' + (huangLi.solarMonth + 1) % 10);

        char dHigh = (char) ('0' + (huangLi.solarDay / 10));
        char dLow = (char) ('0' + huangLi.solarDay % 10);

        for (String line : holidayLines) {
            // Lines too short to hold a date and a flag are skipped; the first matching line wins.
            if (line.length() < 9) {
                continue;
            }

            if (line.charAt(0) == yHigh) {
                if (line.charAt(1) == yMid) {
                    if (line.charAt(2) == yLow) {
                        if (line.charAt(3) == yTail) {
                            if (line.charAt(4) == mHigh && line.charAt(5) == mLow) {
                                if (line.charAt(6) == dHigh && line.charAt(7) == dLow) {
                                    if (line.charAt(8) == '0') {
                                        huangLi.isHoliday = true;
                                        huangLi.isPublicHoliday = true;
                                    } else {
                                        huangLi.isHoliday = false;
                                        huangLi.isTiaoXiu = true;
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Order matters: weekend days start as holidays, matched feasts may set isHoliday, and
     * markHoliday runs last, so a matching holiday line overrides both.
     */
    public List<Feast> getFeasts(HuangLi huangLi, FeastOptions options) {
        List<Feast> list = new ArrayList<>();

        if (huangLi.isWeekEnd) {
            huangLi.isHoliday = true;
        }

        boolean isLastWeek = huangLi.isLastWeek;
        int weekCount = huangLi.week;
        int weekIndex = huangLi.weekOfMonth;
        boolean isWeekEnd = huangLi.isWeekEnd;

        // Solar-date records match when the day of the month equals code. Only types 0 and 1 are
        // filtered by the options; other types in this list always pass.
        if (options.isInternational || options.isNative) {
            int day = huangLi.solarDay;

            List<FeastRecord> recs = solarFeasts[huangLi.solarMonth];
            int count = recs.size();
            for (int i = 0; i < count; i++) {
                FeastRecord rec = recs.get(i);
                if (rec.festivalType == Feast.FESTIVAL_TYPE_INTERNATION && !options.isInternational) {
                    continue;
                }

                if (rec.festivalType == Feast.FESTIVAL_TYPE_NATIVE && !options.isNative) {
                    continue;
                }

                if (day == rec.code) {
                    addFeast(list, huangLi, rec);
                }
            }

            // Easter falls only in March or April, so it is computed only for month indexes 2 and
            // 3; the 1-based month from computeEaster is shifted down before comparing.
            if (options.isInternational && (huangLi.solarMonth == 2 || huangLi.solarMonth == 3)) {
                int[] date = computeEaster(huangLi.solarYear);
                if (date[0] - 1 == huangLi.solarMonth && date[1] == huangLi.solarDay) {
                    addEaster(list, huangLi);
                }
            }
        }

        boolean isLeapMonth = huangLi.isLeapMonth;
        int day = huangLi.lunarDay;
        int month = huangLi.lunarMonth;
        // True on the final day of the lunar month, whether the month has 29 or 30 days.
        boolean isLastDay = (huangLi.maxLunarDays == day);

        if (!isLeapMonth && (options.isTraditional || options.isFo || options.isDao)) {

            int realDay = huangLi.lunarDay;

            List<FeastRecord> recs = lunarFeasts[month - 1];
            int count = recs.size();
            for (int i = 0; i < count; i++) {
                FeastRecord rec = recs.get(i);

                if (rec.festivalType == Feast.FESTIVAL_TYPE_TRADITION && !options.isTraditional) {
                    continue;
                }

                if (rec.festivalType == 3 && !options.isDao) {
                    continue;
                }

                if (rec.festivalType == 4 && !options.isFo) {
                    continue;
                }

                // Besides an exact day match, any record coded in the 30s matches the month's last
                // day: in a 29-day month, day 29 picks up a record coded 30.
                if (realDay == rec.code || (isLastDay && (rec.code / 10) == 3)) {
                    addFeast(list, huangLi, rec);
                }
            }
        }

        if (options.isInternational || options.isNative) {

            List<FeastRecord> recs = weekFeasts[huangLi.solarMonth];
            for (FeastRecord rec : recs) {
                if (rec.festivalType == Feast.FESTIVAL_TYPE_INTERNATION && !options.isInternational) {
                    continue;
                }

                if (rec.festivalType == Feast.FESTIVAL_TYPE_NATIVE && !options.isNative) {
                    continue;
                }

                // A week-rule code packs two digits: the ones digit is compared with huangLi.week
                // and the tens digit with weekOfMonth, so code 27 matches a week value of 7 in the
                // second week of the month.
                if (weekCount != (rec.code % 10)) {
                    continue;
                }

                int index = rec.code / 10;

                if (weekIndex == index) {
                    addFeast(list, huangLi, rec);
                } else if (isWeekEnd && index == 5 && isLastWeek) {
                    // 兼容处理月末
                    addFeast(list, huangLi, rec);
                }
            }
        }

        // -1 means the day has no jie. Otherwise its value is matched against each record's code,
        // with all five types filtered by the options.
        if (huangLi.jie != -1) {
            int code = huangLi.jie;

            List<FeastRecord> recs = jieFeasts;
            for (FeastRecord rec : recs) {
                if (rec.festivalType == Feast.FESTIVAL_TYPE_INTERNATION && !options.isInternational) {
                    continue;
                }

                if (rec.festivalType == Feast.FESTIVAL_TYPE_NATIVE && !options.isNative) {
                    continue;
                }

                if (rec.festivalType == Feast.FESTIVAL_TYPE_TRADITION && !options.isTraditional) {
                    continue;
                }

                if (rec.festivalType == 3 && !options.isDao) {
                    continue;
                }

                if (rec.festivalType == 4 && !options.isFo) {
                    continue;
                }

                if (code == rec.code) {
                    addFeast(list, huangLi, rec);
                }
            }
        }

        markHoliday(huangLi);
        Collections.sort(list);
        return list;
    }

    /**
     * Only native and traditional feasts are switched on; international, Fo and Dao stay off.
     */
    public static FeastOptions defaultOptions() {
        FeastOptions o = new FeastOptions();
        o.isNative = true;
        o.isTraditional = true;
        return o;
    }

}
