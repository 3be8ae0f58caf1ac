/*
 * Turns calendar records from a HuangLi factory into display-ready almanac day records. A
 * process-wide singleton sets up, from the application context, a code type, a lunar resource
 * context, a HuangLi factory that reads entries from an encrypted asset zip, a feast calendar
 * built by that factory, and a set of unlocked illustration ids. getAlmanacData,
 * getAlmanacsBetween and getAlmanacsOnDay ask the factory for HuangLi records and pass each one
 * through buildAlmanacData. That method maps numeric indices to text through resource arrays and
 * fills festivals, solar-term text, an illustration id, optional sun and moon times, and
 * option-gated traditional fields. The two list methods then use fillLunarDay to pick the short
 * label shown for each day. release tears down both factories and clears the singleton, so the
 * next getInstance call builds a new provider.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velviria.alg.huangli.CalendarUtils;
import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.feast.core.Feast;
import com.velviria.feast.core.FeastCalendar;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import oms.mmc.security.EncryptedAssets;
import oms.mmc.tool.astronomical.calendar.LunarInfoList;
import oms.mmc.tool.astronomical.calendar.SunMoonCalculator;
import oms.mmc.util.LogUtil;

/**
 * Only getInstance creates objects of this class, because the constructor is private; all almanac
 * lookups go through that one shared object.
 */
public class AlmanacProvider {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * provider, so a second thread never sees a half-initialised object.
     */
    private static volatile AlmanacProvider instance;

    /**
     * Every message goes to the debug log under the fixed "[almanac]" tag.
     */
    public static void log(String logInfo) {
        LogUtil.debug((Object) "[almanac]", logInfo);
    }

    private Context appContext;
    private LunarContext lunarResources;
    private FeastCalendar feastFactory;
    private HuangLiFactory huangLiFactory;
    private HashSet<Integer> unlockedCaiTuIds;
    /**
     * Evicted entirely in release; with the default LruCache sizing, each entry counts as one, so
     * at most 2048 keys are held.
     */
    public LruCache<String, AlgorithmModule[][]> almanacCache;
    /**
     * Both codes stay -1 until initialize reads the configuration; codeType is then forced to 0 or
     * 1.
     */
    private int codeType = -1;
    private int codeSubType = -1;

    /**
     * Loaded at field initialisation, before the constructor body runs, and indexed by stem and
     * branch position in ganZhiOf.
     */
    private String[] tianGanNames = ResourceUtils.getStringArray(R.array.oms_mmc_tian_gan);
    private String[] diZhiNames = ResourceUtils.getStringArray(R.array.oms_mmc_di_zhi);
    /**
     * Formats solar-term moments as hour:minute in buildAlmanacData, for example a term at 14:05
     * is shown as "14:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * The application context is kept instead of the passed one, so a long-lived singleton does
     * not hold on to a shorter-lived context.
     */
    private AlmanacProvider(Context context) {
        this.appContext = context.getApplicationContext();
        this.almanacCache = new LruCache<>(2048);
        this.initialize();
    }

    /**
     * The context is used only on the first call; later calls return the existing provider and
     * ignore their argument until release clears it.
     */
    static AlmanacProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AlmanacProvider.class) {
                if (instance == null) {
                    instance = new AlmanacProvider(context);
                    log("[instance] code=" + instance.codeType);
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: codeType must be normalised before the factory is created, and the feast
     * calendar can only be built after the factory exists.
     */
    private synchronized void initialize() {
        codeType = AlcConfig.getCodeType(appContext);
        codeSubType = AlcConfig.codeSubType;
        lunarResources = new LunarContext(appContext);

        // Any non-zero configured code collapses to 1, so the factory only ever receives 0 or 1;
        // for example 5 becomes 1.
        if (codeType != 0) {
            codeType = 1;
        }
        // The asset source opens the requested path inside data_hlwfestival.dt; any exception is
        // swallowed and null is returned, so the factory receives null for an entry that cannot be
        // opened.
        huangLiFactory = HuangLiFactory.create(codeType, new HuangLiFactory.AssetSource() {
            @Override
            public InputStream open(String path) {
                try {
                    return EncryptedAssets.openEncryptedZipEntry(appContext, "data_hlwfestival.dt", path);
                } catch (Exception ignored) {
                }
                return null;
            }
        });

        feastFactory = huangLiFactory.createFeastCalendar(codeType, codeSubType);

        // Duplicate ids in the resource array collapse into one set entry; buildAlmanacData uses
        // this set to decide whether an illustration id is kept.
        unlockedCaiTuIds = new HashSet<>();
        for (int id : getIntArray(R.array.almanac_caitu_ids_unlock)) {
            unlockedCaiTuIds.add(id);
        }
    }

    /**
     * Clears the shared LunarCache as well as this object's state; after this, callers must fetch
     * a fresh provider through getInstance, because this one's factories and set are null.
     */
    public synchronized void release() {
        unlockedCaiTuIds.clear();
        unlockedCaiTuIds = null;
        almanacCache.evictAll();
        com.velviria.alg.lunar.LunarCache.clear();
        huangLiFactory.release();
        huangLiFactory = null;
        feastFactory.release();
        feastFactory = null;
        instance = null;
    }

    private String getString(int stringId) {
        return ResourceUtils.getString(stringId);
    }

    private String getFormattedString(int formatId, Object... args) {
        return ResourceUtils.getFormattedString(formatId, args);
    }

    private String[] getStringArray(int arrayId) {
        return ResourceUtils.getStringArray(arrayId);
    }

    private int[] getIntArray(int arrayId) {
        return ResourceUtils.getIntArray(arrayId);
    }

    /**
     * Joins the stem name and branch name with "#", using the index helpers from Lunar to split
     * the sixty-cycle index into its two parts.
     */
    private String ganZhiOf(int cyclicalIndex) {
        return tianGanNames[Lunar.getTianGanIndex(cyclicalIndex)] + "#" + diZhiNames[Lunar.getDiZhiIndex(cyclicalIndex)];
    }

    /**
     * Static counterpart of ganZhiOf; it reloads both name arrays on each call instead of using
     * the instance fields.
     */
    public static String getGanZhi(int cyclicalIndex) {
        String[] tianGanNames = ResourceUtils.getStringArray(R.array.oms_mmc_tian_gan);
        String[] diZhiNames = ResourceUtils.getStringArray(R.array.oms_mmc_di_zhi);
        return tianGanNames[Lunar.getTianGanIndex(cyclicalIndex)] + "#" + diZhiNames[Lunar.getDiZhiIndex(cyclicalIndex)];
    }

    /**
     * Picks the short day label. A festival of type 2 wins if one is present; otherwise the solar
     * term wins if there is one; otherwise the first festival's name is used. For example, feasts
     * [A type 1, B type 2] with a term give B, and [A type 1] with a term gives the term. With no
     * festival and no term, the lunar day name is used and isLunarDay is set. A non-empty fujiu
     * name overrides all of these.
     */
    private AlmanacData fillLunarDay(HuangLi li, AlmanacOptions options, FeastCalendar.FeastOptions feastOptions, String[] lunarDaysName) {
        System.currentTimeMillis();
        AlmanacData data = buildAlmanacData(li.solar, li, options, feastOptions);
        data.isLunarDay = false;
        String jieQi = null;
        // jieqi of -1 means the day has no solar term, and jieQi stays null.
        if (li.jieqi != -1) {
            jieQi = Lunar.getJieQiString(li.jieqi, lunarResources);
        }

        if (data.festivalList.size() > 0) {
            List<Feast> feasts = data.festivalList;
            Feast firstFeast = feasts.get(0);
            data.lunarDayStr = firstFeast.name;

            for (Feast feast : feasts) {
                if (feast == null) {
                    continue;
                }
                if (feast.festivalType == 2) {
                    data.lunarDayStr = feast.name;
                    break;
                }
                // Runs for each non-null feast seen before any type-2 feast, so the term replaces
                // the first feast's name, but a later type-2 feast still overrides it through the
                // branch above.
                if (!TextUtils.isEmpty(jieQi) && 2 != firstFeast.festivalType) {
                    data.lunarDayStr = jieQi;
                }
            }
        } else if (!TextUtils.isEmpty(jieQi)) {
            data.lunarDayStr = jieQi;
        } else {
            data.isLunarDay = true;
            int lunarDay = data.lunarDay;
            // The first day of a lunar month shows the month name rather than a day name.
            if (lunarDay == 1) {
                int lunarMonth = data.lunarMonth - 1;
                // Months 1 to 12 index the ordinary month names; higher values index the
                // leap-month names from zero, for example lunarMonth 13 gives leap index 0.
                if (lunarMonth < 12) {
                    data.lunarDayStr = getStringArray(R.array.oms_mmc_lunar_month)[lunarMonth];
                } else {
                    data.lunarDayStr = getStringArray(R.array.oms_mmc_leap_month)[lunarMonth - 12];
                }
            } else {
                // Day names are zero-based, so lunar day 15 reads index 14 of the array loaded
                // once by the calling list method.
                data.lunarDayStr = lunarDaysName[lunarDay - 1];
            }
        }

        String fujiuName = getFujiuName(data.fujiu);
        if (!TextUtils.isEmpty(fujiuName)) {
            data.lunarDayStr = fujiuName;
        }
        return data;
    }

    /**
     * Calendar.set with year, month and day changes only those fields, so the copy keeps the
     * current time of day on the requested date.
     */
    public AlmanacData getAlmanacData(Calendar solar, AlmanacOptions options, FeastCalendar.FeastOptions feastOptions) {
        Calendar date = Calendar.getInstance();
        date.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DATE));

        HuangLi li = huangLiFactory.getHuangLi(date, options.huangLiOptions);
        return buildAlmanacData(date, li, options, feastOptions);
    }

    /**
     * Fills an AlmanacData from one HuangLi record in a fixed order: base strings, optional solar
     * strings, lunarStr, festivals, illustration id and solar term, optional sun and moon times,
     * then the traditional fields, each gated by its own flag in huangLiOptions or options.
     */
    public AlmanacData buildAlmanacData(Calendar solar, HuangLi li, AlmanacOptions options, FeastCalendar.FeastOptions feastOptions) {
        System.currentTimeMillis();
        AlmanacData data = new AlmanacData(li);
        // Plain remainders used only for the element arrays below; for example, cyclicalDay 25
        // gives stem index 5 and branch index 1.
        int tianGanIndex = data.cyclicalDay % 10;
        int diZhiIndex = data.cyclicalDay % 12;
        // Default label; fillLunarDay replaces it when the record comes through one of the list
        // methods.
        data.lunarDayStr = Lunar.getLunarDayString(data.lunarDay, lunarResources);
        data.cyclicalDayStr = ganZhiOf(data.cyclicalDay);

        // When skipSolarInfo is set, none of these strings are filled in, including lunarMonthStr,
        // which lunarStr appends below.
        if (!options.skipSolarInfo) {
            data.solarStr = getFormattedString(R.string.almanac_calendar_year_month, data.solarYear, data.solarMonth);
            data.monthStrEn = getStringArray(R.array.almanac_month_en)[data.solarMonth];

            data.lunarDateStr = Lunar.getLunarDateString(data.lunar);
            data.lunarMonthStr = Lunar.getLunarMonthString(data.lunarMonth, lunarResources);
            data.lunarYearStr = Lunar.getLunarYearString(data.lunarYear);

            data.cyclicalYearStr = Lunar.getCyclicalString(data.cyclicalYear, lunarResources);
            data.cyclicalMonthStr = Lunar.getCyclicalString(data.cyclicalMonth, lunarResources);
            data.cyclicalDayStr = ganZhiOf(data.cyclicalDay);
            data.cyclicalTimeStr = Lunar.getCyclicalString(data.cyclicalTime, lunarResources);
            data.nayinwuxingStr = Lunar.getNaYingWuXingFromCyclica(data.cyclicalDay, lunarResources);
            // week runs from 1 to 7, so the arrays are read at week - 1.
            data.weekCNStr = getStringArray(R.array.almanac_week_cn)[data.week - 1];
            data.weekENStr = getStringArray(R.array.almanac_week_en)[data.week - 1];

            data.tianGanWuXingStr = getStringArray(R.array.oms_mmc_rigan_wuxing)[tianGanIndex];
            data.diZhiWuXingStr = getStringArray(R.array.oms_mmc_rizhi_wuxing)[diZhiIndex];
        }

        // lunarStr is the zodiac animal, the year word, the lunar month, then 大 for a 30-day month
        // or 小 otherwise; for example, a 29-day month ends in 小.
        int year = Lunar.getAnimalIndex(data.lunarYear);
        StringBuffer tempStr = new StringBuffer(Lunar.getAnimal(year, lunarResources));
        tempStr.append(getString(R.string.alc_base_year));
        tempStr.append(data.lunarMonthStr);
        if (data.maxLunarDays == 30) {
            tempStr.append("大");
        } else {
            tempStr.append("小");
        }
        data.lunarStr = tempStr.toString();
        data.festivalList = feastFactory.getFeasts(data, feastOptions);

        // The first festival's id becomes the illustration id only if it is in the unlocked set;
        // otherwise it stays -1.
        int caiTuId = -1;
        if (data.festivalList.size() > 0) {
            caiTuId = data.festivalList.get(0).id; //获取配图ID
            if (!unlockedCaiTuIds.contains(caiTuId)) {
                caiTuId = -1;
            }
        }

        // jieQiStr starts as the fujiu text, or empty, and the solar term is appended to it below.
        if (!TextUtils.isEmpty(data.fujiu)) {
            data.jieQiStr = data.fujiu;
        } else {
            data.jieQiStr = "";
        }

        data.fujiuStr = data.fujiu2;

        if (data.jieqi != -1) {
            StringBuffer temp = new StringBuffer();
            temp.append(Lunar.getJieQiString(data.jieqi, lunarResources));
            // Even term indices take their moment from jieInMonth and odd ones from qiInMonth.
            Calendar _temp = (data.jieqi % 2 == 0) ?
                data.jieInMonth :
                data.qiInMonth;
            temp.append("(");
            temp.append(timeFormat.format(new Date(_temp.getTimeInMillis())));
            temp.append(")");

            // A newline separates the fujiu text from the term, giving for example
            // "fujiu\nterm(14:05)", while jieQiTimeStr keeps only "term(14:05)".
            if (!"".equals(data.jieQiStr)) {
                data.jieQiStr += "\n";
            }
            data.jieQiStr += temp.toString();
            data.jieQiTimeStr = temp.toString();

            // Falls back to an illustration for the solar term, with id jieqi + 900; for example,
            // term 3 tries 903, which is kept only if unlocked.
            if (caiTuId == -1) {
                caiTuId = data.jieqi + 900;
                if (!unlockedCaiTuIds.contains(caiTuId)) {
                    caiTuId = -1;
                }
            }
        }
        data.caiTuId = caiTuId;
        // isHoliday is set only when an unlocked illustration id was found; days without one keep
        // whatever value AlmanacData already holds.
        if (caiTuId != -1) {
            data.isHoliday = true;
        }
        //计算日落，日出时间
        if (options.useAstronomy && WeatherFacade.isAutoLocateEnabled(appContext)) {
            double[] locationInfo = WeatherFacade.getLocation(appContext);
            // A location of exactly (0, 0) is treated as unknown, and the sun and moon fields are
            // then left untouched.
            if (locationInfo[0] != 0 || locationInfo[1] != 0) {
                // The time zone passed to the calculator is looked up from the first location
                // coordinate alone.
                int timeZone = WeatherFacade.findNearestCity(locationInfo[0]);
                LunarInfoList info = SunMoonCalculator.calculate(data.solarYear, data.solarMonth, data.solarDay, locationInfo[0], locationInfo[1], timeZone);
                data.richu = info.sunrise;
                data.riluo = info.sunset;
                data.zhongtian = info.solarNoon;
                data.yueluo = info.moonset;
                data.yuechu = info.moonrise;
                data.yuezhong = info.moonTransit;
                data.tianliang = info.dawn;
                data.tianhei = info.dusk;
                data.sunTime = info.dayLength;
                data.dayTime = info.twilightLength;
            }
        }
        //以下是传统算法，依赖传统算法返回的参数
        if (options.huangLiOptions.calcJianChuXingXiu) {
            String jianchusStr = getString(R.string.almanac_jianchu);
            String xingxiuStr = getString(R.string.almanac_xingxiu);
            String xingxiuFullStr = getString(R.string.almanac_xingxiu_full_title);

            // The twelve-officer and lunar-mansion names are stored as space-separated strings and
            // the full mansion titles as "#"-separated ones; the record's indices pick one entry
            // from each.
            String[] jianchus = jianchusStr.split(" ");
            String[] xingxius = xingxiuStr.split(" ");
            String[] xingxiuFulls = xingxiuFullStr.split("#");

            data.xingXiuStr = xingxius[data.xingxiu];
            data.xingXiuFullStr = xingxiuFulls[data.xingxiu];
            data.jianChuStr = jianchus[data.jianchu];
        }

        // Fills the clash and sha text: direction name, the animalns number as decimal text, and
        // two formatted sentences built from the animal names and those values.
        if (options.huangLiOptions.calcChongSha) {
            String[] animals = getStringArray(R.array.oms_mmc_animals);
            data.animalfwStr = getStringArray(R.array.almanac_chongsha_fanwei)[data.animalfw];
            data.animalnsStr = String.valueOf(data.animalns);
            data.animalzcStr = getFormattedString(R.string.almanac_zhengchong, animals[data.animal], animals[data.animalzc]);
            data.animalcsnsStr = getFormattedString(R.string.almanac_chongsha, data.animalfwStr, data.animalnsStr);
        }

        if (options.huangLiOptions.calcXingShen) {
            // Both arrays share the xingshen index, so the star name and its road label always
            // come from the same position.
            data.xingshenStr = getStringArray(R.array.almanac_zhirixingshen)[data.xingshen];
            data.huangdaoStr = getStringArray(R.array.almanac_zhirixingshen_dao)[data.xingshen];
        }

        if (options.huangLiOptions.calcFangWei) {
            // All five deity directions are read from the same direction-name array.
            String[] fangweiStr = getStringArray(R.array.almanac_fanwei);
            data.xishenfwStr = fangweiStr[data.xishenfw];
            data.guishenfwStr = fangweiStr[data.guishenfw];
            data.yinguishenfwStr = fangweiStr[data.yinguishenfw];
            data.caishenfwStr = fangweiStr[data.caishenfw];
            data.shengmenfwStr = fangweiStr[data.shengmenfw];
        }

        if (options.huangLiOptions.calcShichen) {
            Calendar now = Calendar.getInstance();
            //十二时辰
            String xiong = getString(R.string.almanac_xiong);
            String ji = getString(R.string.almanac_ji);
            // The marks are joined by single spaces, so with one-character marks the mark for slot
            // n sits at offset 2n, which the highlight spans below depend on.
            StringBuilder shichenjixiongBuf = new StringBuilder();
            int[] shichenxiongji = data.shichenxiongji;
            for (int i = 0; i < shichenxiongji.length; i++) {
                // -1 prints the xiong mark and 1 prints the ji mark. Any other value prints
                // the xiong mark too, as shichenjixiong does below, which keeps offsets at 2n.
                if (shichenxiongji[i] != 1) {
                    shichenjixiongBuf.append(xiong);
                } else if (shichenxiongji[i] == 1) {
                    shichenjixiongBuf.append(ji);
                }
                if (i != shichenxiongji.length - 1) {
                    shichenjixiongBuf.append(" ");
                }
            }

            // Thirteen stems are sampled for the day, and each is followed by a space when
            // appended.
            String[] shichenGans = getShichenTianGanStrings(data.solarYear, data.solarMonth, data.solarDay);
            StringBuilder shichen = new StringBuilder();
            for (String gan : shichenGans) {
                shichen.append(gan);
                shichen.append(" ");
            }
            //12 为最后一个时辰
            int currentShichen = Lunar.getLunarTime(now.get(Calendar.HOUR_OF_DAY));
            if (currentShichen == 12) {
                currentShichen = 0;
            }
            // The current slot is highlighted only when the requested day is today; other days get
            // the same text without spans.
            if (CalendarUtils.isSameDay(now, solar)) {
                int color = data.isHoliday ? R.color.alc_hl_color_red_first : R.color.alc_hl_color_red_first;
                // Cutting the last three characters drops the trailing space, the thirteenth stem
                // and the space before it, assuming one-character stems; this leaves 12 stems at
                // offsets 0, 2, ..., 22, so span 2n to 2n + 1 covers stem n.
                SpannableString s = new SpannableString(shichen.toString().substring(0, shichen.length() - 3));
                SpannableString _s = new SpannableString(s);
                _s.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(color)), 2 * currentShichen, 2 * currentShichen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                data.shichenGanStr = _s;

                _s = new SpannableString(shichenjixiongBuf.toString());
                _s.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(color)), 2 * currentShichen, 2 * currentShichen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                data.shichenjixiongStr = _s;

                // The same 2n offset is applied to the twelve-branch resource string, so that
                // string must follow the one-character-plus-space layout.
                _s = new SpannableString(getString(R.string.almanac_huangli_sier_shichen));
                _s.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(color)), 2 * currentShichen, 2 * currentShichen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                data.shichenZhiStr = _s;
            } else {
                SpannableString s = new SpannableString(shichen.toString().substring(0, shichen.length() - 3));
                data.shichenGanStr = new SpannableString(s);
                data.shichenjixiongStr = new SpannableString(shichenjixiongBuf.toString());
                data.shichenZhiStr = new SpannableString(getString(R.string.almanac_huangli_sier_shichen));
            }
            // These use the current clock's slot even when the requested day is another date.
            data.shichenGan = shichenGans[currentShichen];
            data.shichenZhi = getStringArray(R.array.oms_mmc_di_zhi)[currentShichen];
            data.shichenjixiong = shichenxiongji[currentShichen] != 1 ? xiong : ji;

            //以下是根据当前时辰，计算【本时】是几点到几点的
            int startHour = (currentShichen == 0) ? 23 : currentShichen * 2 - 1;
            int endHour = currentShichen * 2;
            data.solarShichen = String.format("　%s:00－%s:59　", startHour < 10 ? "0" + startHour : String.valueOf(startHour),
                endHour < 10 ? "0" + endHour : String.valueOf(endHour));
        }

        if (options.huangLiOptions.calcYiJi) {
            // Each field that still holds a YIJI enum is replaced by its display text, picked by
            // the enum's ordinal from the full or lite array.
            if (data.yidata instanceof HuangLiFactory.YIJI) {
                HuangLiFactory.YIJI yi = (HuangLiFactory.YIJI)data.yidata;
                data.yidata = getStringArray(R.array.alc_data_yiji_auto)[yi.ordinal()];
            }
            if (data.yiLitedata instanceof HuangLiFactory.YIJI) {
                HuangLiFactory.YIJI liteyi = (HuangLiFactory.YIJI)data.yiLitedata;
                data.yiLitedata = getStringArray(R.array.alc_liteversion_yiji_auto)[liteyi.ordinal()];
            }
            if (data.jidata instanceof HuangLiFactory.YIJI) {
                HuangLiFactory.YIJI yi = (HuangLiFactory.YIJI)data.jidata;
                data.jidata = getStringArray(R.array.alc_data_yiji_auto)[yi.ordinal()];
            }
            if (data.jiLitedata instanceof HuangLiFactory.YIJI) {
                HuangLiFactory.YIJI liteji = (HuangLiFactory.YIJI)data.jiLitedata;
                data.jiLitedata = getStringArray(R.array.alc_liteversion_yiji_auto)[liteji.ordinal()];
            }

            // The flag stays true only when the record's raw yidata matches none of the listed ji
            // items; only then is the yi extension appended after "#".
            String[] jiitems = appContext.getResources().getStringArray(R.array.alc_yiji_ji_items);
            boolean isNeedLog = true;
            for (String jiitem : jiitems) {
                if (jiitem.equals(li.yidata)) {
                    isNeedLog = false;
                }
            }
            if (isNeedLog) {
                if (data.yidataExt != null) {
                    HuangLiFactory.YI_EXT _yi = (HuangLiFactory.YI_EXT)data.yidataExt;
                    data.yidata = data.yidata + "#" + getStringArray(R.array.alc_data_yiji_ext)[_yi.ordinal()];
                }
            }
            // SILI and SIJUE replace the whole yi text with the extension text, so they override
            // the "#" suffix added just above.
            if (data.yidataExt != null) {
                HuangLiFactory.YI_EXT _yi = (HuangLiFactory.YI_EXT)data.yidataExt;
                if (HuangLiFactory.YI_EXT.SILI.equals(data.yidataExt) || HuangLiFactory.YI_EXT.SIJUE.equals(data.yidataExt)) {
                    data.yidata = getStringArray(R.array.alc_data_yiji_ext)[_yi.ordinal()];
                }
            }
            // WUYONG replaces the whole ji text with its extension text.
            if (data.jidataExt != null) {
                HuangLiFactory.JI_EXT ji = (HuangLiFactory.JI_EXT)data.jidataExt;
                if (HuangLiFactory.JI_EXT.WUYONG.equals(data.jidataExt)) {
                    data.jidata = getStringArray(R.array.alc_data_ji_ext)[ji.ordinal()];
                }
            }


            // The lite fields follow the same three steps as the full ones: a conditional "#"
            // suffix, then the SILI or SIJUE override, then the WUYONG override.
            String[] liteJiItems = appContext.getResources().getStringArray(R.array.alc_liteversion_ji_items);
            boolean isLiteVersionNeedLog = true;
            for (String liteItem : liteJiItems) {
                if (liteItem.equals(li.yiLitedata)) {
                    isLiteVersionNeedLog = false;
                }
            }
            if (isLiteVersionNeedLog) {
                if (data.yidaLitetaExt != null) {
                    HuangLiFactory.YI_EXT litetay = (HuangLiFactory.YI_EXT)data.yidaLitetaExt;
                    data.yiLitedata = data.yiLitedata + "#" + getStringArray(R.array.alc_liteversion_yiji_ext)[litetay.ordinal()];
                }
            }
            if (data.yidaLitetaExt != null) {
                HuangLiFactory.YI_EXT _litetay = (HuangLiFactory.YI_EXT)data.yidaLitetaExt;
                if (HuangLiFactory.YI_EXT.SILI.equals(data.yidaLitetaExt) || HuangLiFactory.YI_EXT.SIJUE.equals(data.yidaLitetaExt)) {
                    data.yiLitedata = getStringArray(R.array.alc_liteversion_yiji_ext)[_litetay.ordinal()];
                }
            }
            if (data.jiLitedataExt != null) {
                HuangLiFactory.JI_EXT liteji = (HuangLiFactory.JI_EXT)data.jiLitedataExt;
                if (HuangLiFactory.JI_EXT.WUYONG.equals(data.jiLitedataExt)) {
                    data.jiLitedata = getStringArray(R.array.alc_data_ji_ext)[liteji.ordinal()];
                }
            }
        }
        // Reads the label and description pairs by the day's stem, branch and twelve-officer
        // indices taken directly from the HuangLi record.
        if (options.showShichen) {
            int gan = Lunar.getTianGanIndex(li.cyclicalDay);
            int zhi = Lunar.getDiZhiIndex(li.cyclicalDay);
            int jc = li.jianchu;
            data.pzGanLabel = ResourceUtils.getStringArray(R.array.alc_pz_gan_label)[gan];
            data.pzGanDesc = ResourceUtils.getStringArray(R.array.alc_pz_gan_desc)[gan];
            data.pzZhiLabel = ResourceUtils.getStringArray(R.array.alc_pz_zhi_label)[zhi];
            data.pzZhiDesc = ResourceUtils.getStringArray(R.array.alc_pz_zhi_desc)[zhi];
            data.pzJianchuLabel = ResourceUtils.getStringArray(R.array.alc_pz_jianchu_label)[jc];
            data.pzJianchuDesc = ResourceUtils.getStringArray(R.array.alc_pz_jianchu_desc)[jc];
        }
        return data;
    }

    /**
     * Samples 13 moments on the given day, at 2i:18 for i from 0 to 11 and at 23:18 for index 12;
     * fields that set does not touch keep the current clock's values.
     */
    public static String[] getShichenCyclicalStrings(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        String[] data = new String[13];
        for (int i = 0; i < 13; i++) {
            now.set(year, month, day, i == 12 ? 23 : 2 * i, 18);
            data[i] = Lunar.getCyclicalString(LunarCalendar.fromSolar(now).getCyclicalTime());
        }
        return data;
    }

    /**
     * 是否是节假日或者节气
     *
     * @param caiTuId
     * @return 是则返回true
     */
    public static boolean isHolidayOrSolarTerm(int caiTuId) {
        // -1 means no illustration, so the method returns early without loading either id list.
        if (caiTuId == -1) {
            return false;
        }
        String[] solarTerms = ResourceUtils.getStringArray(R.array.solar_terms_id);
        String[] bigHolidays = ResourceUtils.getStringArray(R.array.big_holiday_id);

        // The id is matched as decimal text against both string-array resources; for example, 903
        // matches only an entry "903".
        return Arrays.asList(solarTerms).contains(String.valueOf(caiTuId)) || Arrays.asList(bigHolidays).contains(String.valueOf(caiTuId));
    }

    /**
     * Same sampling as getShichenCyclicalStrings but returns only the stem text; buildAlmanacData
     * drops the thirteenth entry when it builds the display string.
     */
    public static String[] getShichenTianGanStrings(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        String[] data = new String[13];
        for (int i = 0; i < 13; i++) {
            now.set(year, month, day, i == 12 ? 23 : 2 * i, 18);
            data[i] = Lunar.getTianGanString(LunarCalendar.fromSolar(now).getCyclicalTime());
        }
        return data;
    }

    /**
     * Returns the first two characters of whichever of the three fu-period resource strings equals
     * the input exactly; an empty input or no match gives null, which fillLunarDay treats as no
     * override.
     */
    public String getFujiuName(String fuJiuStr) {
        if (TextUtils.isEmpty(fuJiuStr)) {
            return null;
        }
        String chu = ResourceUtils.getString(R.string.alc_sanjiu_chufu);
        String zhong = ResourceUtils.getString(R.string.alc_sanjiu_zhongfu);
        String mo = ResourceUtils.getString(R.string.alc_sanjiu_mofu);
        if (chu.equals(fuJiuStr)) {
            return chu.substring(0, 2);
        }
        if (zhong.equals(fuJiuStr)) {
            return zhong.substring(0, 2);
        }
        if (mo.equals(fuJiuStr)) {
            return mo.substring(0, 2);
        }
        return null;
    }

    /**
     * Loads the lunar day names once and reuses them for every record; the result keeps the order
     * of the factory's list, with one entry per HuangLi.
     */
    public List<AlmanacData> getAlmanacsBetween(Calendar solar, AlmanacOptions options, FeastCalendar.FeastOptions feastOptions) {
        Calendar date = Calendar.getInstance();
        date.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DATE));

        List<AlmanacData> list = new ArrayList<AlmanacData>();

        String[] lunarDaysName = getStringArray(R.array.oms_mmc_lunar_day);

        List<HuangLi> massDatas = huangLiFactory.getHuangLiBetween(date, options.huangLiOptions);
        for (HuangLi li : massDatas) {
            list.add(fillLunarDay(li, options, feastOptions, lunarDaysName));
        }
        return list;
    }

    /**
     * Works like getAlmanacsBetween, but the factory returns the records for the single given day,
     * after the date is normalised the same way.
     */
    public List<AlmanacData> getAlmanacsOnDay(Calendar date, AlmanacOptions options, FeastCalendar.FeastOptions feastOptions) {
        Calendar c = Calendar.getInstance();
        c.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));

        String[] lunarDaysName = getStringArray(R.array.oms_mmc_lunar_day);
        List<AlmanacData> list = new ArrayList<AlmanacData>();
        List<HuangLi> massDatas = huangLiFactory.getHuangLiOnDay(c, options.huangLiOptions);
        for (HuangLi li : massDatas) {
            list.add(fillLunarDay(li, options, feastOptions, lunarDaysName));
        }
        return list;
    }

    /**
     * huangLiOptions is both passed to the factory and read by buildAlmanacData to gate blocks, so
     * it must not be null; the three boolean flags default to false.
     */
    public static class AlmanacOptions {
        public HuangLiFactory.Options huangLiOptions;
        public boolean skipSolarInfo;
        public boolean showShichen;
        public boolean useAstronomy;

        public AlmanacOptions(HuangLiFactory.Options huangLiOption) {
            huangLiOptions = huangLiOption;
        }
    }

}
