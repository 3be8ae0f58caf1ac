/*
 * Shows one day's almanac in a scrollable panel and routes taps on its sections to a listener. The
 * constructor inflates the layout and caches the child views in initViews. setData then stores the
 * AlmanacData, recolours text and label boxes for the theme, and fills the top date area and the
 * detail sections from the data's strings. onClick maps each tapped view id to an integer type,
 * records analytics or habit events for some of them, and passes the type with the stored data to
 * the AlmanacHuangliListener. Taps that read the data, such as the date tap, need setData to have
 * run first.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.liteversion.widget.PicsurroundView;
import com.velviria.almanac.liteversion.widget.TitleContentView;
import com.velviria.almanac.liteversion.widget.WidgetResUtil;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.feast.core.Feast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 黄历内容区
 */
public class AlmanacHuangliView2 extends ScrollView implements View.OnClickListener {

    // 顶部日期
    private TextView dayText;
    private TextView festivalText;
    private TextView weekText;
    private TextView solarDateText;
    private ImageView solarTermImage;
    // 农历
    private TextView lunarDateText;

    // 黄道黑道
    private PicsurroundView huangdaoView;

    // 生肖正冲
    private PicsurroundView zhengchongView;

    // 生肖相冲
    private ImageView chongZhengImage;
    private ImageView chongChongImage;

    // 宜忌
    private TextView yiText;
    private TextView jiText;

    // 今日吉神
    private TitleContentView jishenView;
    private TextView jishenXiText;
    private TextView jishenCaiText;
    private TextView jishenGuiText;
    private TextView jishenShengText;

    // 今日凶煞
    private TitleContentView xiongshaView;
    /**
     * Boxed labels beside the four direction values; applyColors swaps their outline drawable and
     * text colour with the theme.
     */
    private TextView jishenXiLeftText;
    private TextView jishenCaiLeftText;
    private TextView jishenGuiLeftText;
    private TextView jishenShengLeftText;

    // 今日胎神
    private TitleContentView taishenView;

    // 今日五行
    private TitleContentView wuxingView;

    // 彭祖百忌
    private TextView pengzuContentText;
    private TextView pengzuSignText;

    // 幸运生肖
    private TitleContentView shengxiaoView;

    // 时辰吉凶
    private TextView shichenGanText;
    private TextView shichenZhiText;
    private TextView shichenJixiongText;

    // 今日八字
    private TitleContentView baziView;

    // 吉胜时辰
    private TextView jishengShichenText;

    // 主题: 1 为红色, 0 为绿色
    private int themeMode = 1;

    // 黄历数据
    private AlmanacData almanacData;

    /**
     * May be null, in which case notifyListener drops the tap.
     */
    private AlmanacHuangliListener listener;

    /**
     * Views are looked up here, before any data arrives, so setData can be called right after
     * construction.
     */
    public AlmanacHuangliView2(Context context, AlmanacHuangliListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    /**
     * 初始化Views
     */
    public void initViews() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Inflates the layout into this ScrollView; every findViewById below relies on ids from
        // this layout.
        inflate(getContext(), R.layout.almanac_huangli_layout_vp, this);

        // 顶部
        dayText = (TextView) findViewById(R.id.almanac_normal_top_day_text);
        // Drops the font's extra top and bottom padding around the large day number.
        dayText.setIncludeFontPadding(false);
        dayText.setOnClickListener(this);
        festivalText = (TextView) findViewById(R.id.alc_hl_jieri_tv);
        solarTermImage = (ImageView) findViewById(R.id.almanac_normal_top_jieqi_tv);
        weekText = (TextView) findViewById(R.id.almanac_top_week_tv);
        solarDateText = (TextView) findViewById(R.id.almanac_top_solar_date_tv);
        // The compass and zodiac-clash areas are only made clickable and no field is kept for
        // them; onClick maps them to types 22 and 4.
        findViewById(R.id.alc_normal_huangli_luopan_view).setOnClickListener(this);        // 罗盘
        findViewById(R.id.alc_normal_huangli_chong_view).setOnClickListener(this);        // 生肖
        lunarDateText = (TextView) findViewById(R.id.alc_solar_day_tv);
        lunarDateText.setOnClickListener(this);

        // 中部
        huangdaoView = (PicsurroundView) findViewById(R.id.alc_normal_huangli_huangdao_view);
        huangdaoView.setOnClickListener(this);
        zhengchongView = (PicsurroundView) findViewById(R.id.alc_normal_huangli_zhengchong_view);
        chongZhengImage = (ImageView) findViewById(R.id.alc_normal_huangli_chong_zheng_view);
        chongChongImage = (ImageView) findViewById(R.id.alc_normal_huangli_chong_chong_view);
        yiText = (TextView) findViewById(R.id.alc_normal_huangli_yi_view);
        yiText.setOnClickListener(this);
        jiText = (TextView) findViewById(R.id.alc_normal_huangli_ji_view);
        jiText.setOnClickListener(this);
        findViewById(R.id.alc_normal_huangli_shichen_view).setOnClickListener(this);
        wuxingView = (TitleContentView) findViewById(R.id.alc_normal_huangli_wuxing_view);
        wuxingView.setOnClickListener(this);
        // onClick reports these three areas as types 31, 30 and 32, without an analytics event.
        findViewById(R.id.alc_huangli_jishen_view).setOnClickListener(this);
        findViewById(R.id.alc_huangli_xiongsha_view).setOnClickListener(this);
        findViewById(R.id.alc_normal_huangli_zeri_view).setOnClickListener(this);

        pengzuContentText = (TextView) findViewById(R.id.alc_hl_pzbj_content_tv);
        pengzuSignText = (TextView) findViewById(R.id.alc_hl_pzbj_sign_tv);
        pengzuSignText.setOnClickListener(this);
        pengzuContentText.setOnClickListener(this);


        shengxiaoView = (TitleContentView) findViewById(R.id.alc_normal_huangli_shengxiao);
        shengxiaoView.setOnClickListener(this);
        baziView = (TitleContentView) findViewById(R.id.alc_normal_huangli_bazi_view);
        baziView.setOnClickListener(this);
        taishenView = (TitleContentView) findViewById(R.id.alc_normal_huangli_taishen_view);
        taishenView.setOnClickListener(this);
        jishengShichenText = (TextView) findViewById(R.id.alc_hl_jisheng_shichen_tv);

        // These use the same ids as the click-wired areas above and are cached here so applyColors
        // and fillShensha can update them.
        jishenView = (TitleContentView) findViewById(R.id.alc_huangli_jishen_view);
        xiongshaView = (TitleContentView) findViewById(R.id.alc_huangli_xiongsha_view);

        shichenGanText = (TextView) findViewById(R.id.alc_normal_huangli_shichen_gan_text);
        shichenZhiText = (TextView) findViewById(R.id.alc_normal_huangli_shichen_zhi_text);
        shichenJixiongText = (TextView) findViewById(R.id.alc_normal_huangli_shichen_jixiong_text);

        // 吉神方位信息
        jishenXiLeftText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_xi_left);
        jishenCaiLeftText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_cai_left);
        jishenGuiLeftText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_gui_left);
        jishenShengLeftText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_sheng_left);
        jishenXiText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_xi_tv);
        jishenCaiText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_cai_tv);
        jishenGuiText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_gui_tv);
        jishenShengText = (TextView) findViewById(R.id.alc_normal_huangli_jishen_sheng_tv);
    }

    /**
     * 设置要绑定的数据
     */
    public void setData(AlmanacData data) {
        // Stored first because bindData reads it and later taps pass it to the listener; bindData
        // dereferences it without a null check.
        this.almanacData = data;
        // 更新颜色
        updateColors();
        bindData();
    }

    /**
     * 更新颜色
     */
    private void updateColors() {
        applyColors();
    }

    /**
     * 修改颜色
     */
    private void applyColors() {
        // Each call to getCurrentColor re-reads both colour resources and picks one by
        // isGreenMode.
        dayText.setTextColor(getCurrentColor());
        festivalText.setTextColor(getCurrentColor());
        wuxingView.setTextColor(getCurrentColor());
        pengzuSignText.setTextColor(getCurrentColor());
        shengxiaoView.setTextColor(getCurrentColor());
        baziView.setTextColor(getCurrentColor());
        taishenView.setTextColor(getCurrentColor());
        jishengShichenText.setTextColor(getCurrentColor());
        jishenView.setTextColor(getCurrentColor());
        xiongshaView.setTextColor(getCurrentColor());
        huangdaoView.setTopTextColor(getCurrentColor());
        zhengchongView.setTopTextColor(getCurrentColor());

        // Both outline drawables are loaded on every call, and the one matching the theme is set
        // on each of the four labels.
        Drawable greenDrawable = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_green_round_line);
        Drawable redDrawable = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_red_round_line);
        jishenXiLeftText.setBackgroundDrawable(isGreenMode() ? greenDrawable : redDrawable);
        // Label text is green in green mode and yellowish otherwise, unlike the red main text.
        jishenXiLeftText.setTextColor(getJishenLabelColor());
        jishenCaiLeftText.setBackgroundDrawable(isGreenMode() ? greenDrawable : redDrawable);
        jishenCaiLeftText.setTextColor(getJishenLabelColor());
        jishenGuiLeftText.setBackgroundDrawable(isGreenMode() ? greenDrawable : redDrawable);
        jishenGuiLeftText.setTextColor(getJishenLabelColor());
        jishenShengLeftText.setBackgroundDrawable(isGreenMode() ? greenDrawable : redDrawable);
        jishenShengLeftText.setTextColor(getJishenLabelColor());
    }

    /**
     * 获取当前字体颜色
     */
    private int getCurrentColor() {
        // Both colours are resolved on every call; with the initial themeMode of 1 the red one is
        // returned.
        int green = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
        int red = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_red_first);
        return isGreenMode() ? green : red;
    }

    private int getJishenLabelColor() {
        int green = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
        int yellow = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_yellowish);
        return isGreenMode() ? green : yellow;
    }

    /**
     * 判断当前是否是绿色模式
     */
    private boolean isGreenMode() {
        // Only 0 counts as green, so any other themeMode gets red colours here, while the icon
        // lookups test for 1 and give green icons to every value except 1.
        return themeMode == 0;
    }

    /**
     * 绑定要显示的数据
     */
    private void bindData() {
        // Fills the top area first, then the detail sections; both read almanacData fields without
        // null checks.
        bindDateTexts();
        bindDetails();
    }

    /**
     * 顶部
     */
    private void bindDateTexts() {
        // The day is shown as a plain number, with no zero padding.
        String day = String.valueOf(almanacData.solarDay);
        dayText.setText(day);
        String lunarMonth = almanacData.lunarMonthStr + almanacData.lunarDayStr;
        String weekCNStr = almanacData.weekCNStr;
        weekText.setText(weekCNStr);
        // The text is the year, a slash and a two-digit month, with no day part.
        StringBuilder solarData = new StringBuilder();
        solarData
                .append(almanacData.solarYear).append("/");
        // solarMonth is zero-based, as openDateDetail also passes it to Calendar.MONTH; 8 becomes
        // 9 and is padded to 09, while 10 becomes 11 and is kept as is.
        int sminte = almanacData.solarMonth + 1;
        if (sminte <= 9) {
            solarData.append("0").append(sminte);
        } else {
            solarData.append(sminte);
        }
        solarDateText.setText(solarData);
        // Lunar label, an ideographic space, then the lunar month and day strings joined together.
        lunarDateText.setText(ResourceUtils.getString(R.string.almanac_lunar_string).concat("\u3000").concat(lunarMonth));
        // Both are hidden first so that a day with no solar term or big holiday does not keep the
        // previous day's image or text.
        festivalText.setVisibility(View.INVISIBLE);
        solarTermImage.setVisibility(View.INVISIBLE);
        // -1 means the day has no picture id, so both stay hidden.
        if (almanacData.caiTuId != -1) {
            // 节气
            if (Arrays.asList(ResourceUtils.getStringArray(R.array.solar_terms_id)).contains(String.valueOf(almanacData.caiTuId))) {
                // 显示节气
                String resName = "almanac_caitu_" + almanacData.caiTuId;
                int resId = ResourceUtils.getDrawableIdByName(resName, getContext().getPackageName());
                // An id of 0 or -1 is treated as no such drawable, and the image stays hidden.
                if (resId == 0 || resId == -1) {
                    solarTermImage.setVisibility(View.INVISIBLE);
                } else {
                    solarTermImage.setImageResource(resId);
                    solarTermImage.setVisibility(View.VISIBLE);
                }
                // 大型节日
            } else if (Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).contains(String.valueOf(almanacData.caiTuId))) {
                // big_holiday_id and big_holiday_name are read as parallel arrays: the position of
                // the id picks the name at the same position.
                int index = Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).indexOf(String.valueOf(almanacData.caiTuId));

                SpannableStringBuilder spannable = new SpannableStringBuilder(
                        ResourceUtils.getString(R.string.almanac_current_time_sign)
                                .concat(" ")
                                .concat(ResourceUtils.getStringArray(R.array.big_holiday_name)[index]));
                // 颜色
                ForegroundColorSpan colorForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#555555"));
                // Colours the first two characters of the combined sign-and-name text grey.
                spannable.setSpan(colorForegroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                festivalText.setText(spannable);
                festivalText.setVisibility(View.VISIBLE);
            }
        }

        // 节日
        List<Feast> list = new ArrayList<Feast>();
        list.addAll(almanacData.festivalList);

        int listSize = list.size();
        String festivals = "";
        String festivals1 = "";
        int total = 0;
        int h = 0;
        for (int i = 0; i < listSize; i++) {
            if (total >= 3) break;
            Feast liturgical = list.get(i);
            String names = liturgical.name;
            int length = names.length();
            if (liturgical.festivalType == 0 || liturgical.festivalType == 1) {
                if (!TextUtils.isEmpty(names)) {
                    total += 1;
                    String prefix = festivals1.equals("") ? "" : "\n";
                    if (length > 16 && AlcConfig.isNameTruncated(getContext())) {
                        names = names.substring(0, 17) + "...";
                    } else if (names.length() >= 6) {
                        names = names.substring(0, 3) + "..." + names.substring(length - 1, length);
                    }
                    festivals1 += prefix + names;
                }
                continue;
            }
            if (h <= 2 && !TextUtils.isEmpty(names)) {
                h += 1;
                total += 1;
                String prefix = festivals.equals("") ? "" : "\n";
                if (length > 16 && AlcConfig.isNameTruncated(getContext())) {
                    names = names.substring(0, 17) + "...";
                } else if (names.length() >= 6) {
                    names = names.substring(0, 3) + "..." + names.substring(length - 1, length);
                }
                festivals += prefix + names;
            }
        }

        // 特殊日
        String header = "";
        if (almanacData.isQilin) {
            header = ResourceUtils.getString(R.string.alc_data_ql);
        }
        if (almanacData.isFenghuang) {
            header += ResourceUtils.getString(R.string.alc_data_fh);
        }
        if (almanacData.isTanbing) {
            if (!TextUtils.isEmpty(header)) {
                header += "\n";
            }
            header += ResourceUtils.getString(R.string.alc_data_tanbing);
        }

        if (TextUtils.isEmpty(festivals)) {
            festivals = header;
        } else if (!TextUtils.isEmpty(header)) {
            festivals = header + "\n" + festivals;
        }

        if (!TextUtils.isEmpty(festivals) && !TextUtils.isEmpty(festivals1)) {
            festivals += "\n";
        }
    }

    /**
     * 中间列表
     */
    private void bindDetails() {
        // 吉神信息,方位
        jishenXiText.setText(almanacData.xishenfwStr);
        jishenCaiText.setText(almanacData.caishenfwStr);
        jishenGuiText.setText(almanacData.guishenfwStr);
        jishenShengText.setText(almanacData.shengmenfwStr);

        // 黄道黑道
        huangdaoView.setTopText(almanacData.huangdaoStr);
        huangdaoView.setBottomText(almanacData.xingshenStr);

        // 生肖正冲
        zhengchongView.setTopText(almanacData.animalzcStr);
        zhengchongView.setBottomText(almanacData.animalcsnsStr);
        // 冲生肖
        int zodiacDrawableId = getAnimalIcon(almanacData.animal);
        chongZhengImage.setImageResource(zodiacDrawableId);
        int smallZodiacDrawableId = getSmallAnimalIcon(almanacData.animalzc);
        chongChongImage.setImageResource(smallZodiacDrawableId);

        // 宜
        String yis = almanacData.yidata.toString();
        // Empty text stays empty; otherwise display style 4 swaps every # for a comma and space,
        // and the other styles keep only the first four items, so a#b#c#d#e becomes a b c d.
        if (TextUtils.isEmpty(yis)) {
            yis = "";
        } else {
            if (4 == AlcConfig.displayStyle) {
                if (yis.contains("#")) {
                    yis = yis.replaceAll("#", ", ");
                }
            } else {
                yis = joinWithSpaces(yis.split("[#]"));
            }
        }
        yiText.setText(yis);

        // 忌
        String jis = almanacData.jidata.toString();
        // Same formatting as the yi text above, applied to the avoid list.
        if (TextUtils.isEmpty(jis)) {
            jis = "";
        } else {
            if (4 == AlcConfig.displayStyle) {
                if (jis.contains("#")) {
                    jis = jis.replaceAll("#", ", ");
                }
            } else {
                jis = joinWithSpaces(jis.split("[#]"));
            }
        }
        jiText.setText(jis);


        // 今日五行
        String gz = getContext().getString(R.string.almanac_huangli_tiangan);
        String dz = getContext().getString(R.string.almanac_huangli_dizhi);
        String ny = getContext().getString(R.string.almanac_huangli_nayin);
        String xx = getContext().getString(R.string.alc_hl_home_xingxiu);
        String sem = getContext().getString(R.string.alc_hl_home_shi_er_shen);
        // Under style 3 the element suffix is everything from the first space of the element
        // string; under other styles it is only the second character.
        int wuxingStyle = AlcConfig.getWuxingStyle(getContext());
        String gzwuxing = String.valueOf(almanacData.tianGanWuXingStr);
        String dzwuxing = String.valueOf(almanacData.diZhiWuXingStr);
        // For XY a non-3 style gives Y; with style 3, X Y gives a space followed by Y. The string
        // needs at least two characters, or a space under style 3.
        String gzgxStr = String.valueOf(3 != wuxingStyle ? gzwuxing.charAt(1) : gzwuxing.substring(gzwuxing.indexOf(" "), gzwuxing.length()));
        String dzgxStr = String.valueOf(3 != wuxingStyle ? dzwuxing.charAt(1) : dzwuxing.subSequence(dzwuxing.indexOf(" "), dzwuxing.length()));

        String cyclicalDayStr = almanacData.cyclicalDayStr;
        // cyclicalDayStr must hold stem and branch split by #: A#B gives A plus the stem element
        // suffix here and B plus the branch suffix below.
        cyclicalDayStr = cyclicalDayStr.substring(0, cyclicalDayStr.indexOf("#")) + gzgxStr;
        String cyclicalDayStrNext = almanacData.cyclicalDayStr;
        cyclicalDayStrNext = cyclicalDayStrNext.substring(cyclicalDayStrNext.indexOf("#") + 1, cyclicalDayStrNext.length()) + dzgxStr;
        String nayinwuxingStr = almanacData.nayinwuxingStr;
        // Only the part before the first # is kept, its first two characters are dropped and an
        // ideographic space is put in front, so ABCD#E shows as a space then CD; a one-character
        // value is kept whole and a two-character one becomes empty.
        if (nayinwuxingStr.contains("#")) nayinwuxingStr = nayinwuxingStr.substring(0, nayinwuxingStr.indexOf("#"));
        nayinwuxingStr = "\u3000".concat((nayinwuxingStr.length() >= 2) ? nayinwuxingStr.substring(2, nayinwuxingStr.length()) : nayinwuxingStr);

        String jinriwuxing = getResources().getString(R.string.alc_hl_home_wuxing);
        // Five rows, each a label, a space and its value; this section passes true to setContent
        // while every other section in this class passes false.
        String title[] = {
                gz + " " + cyclicalDayStr,
                dz + " " + cyclicalDayStrNext,
                ny + " " + nayinwuxingStr,
                xx + " " + almanacData.xingXiuStr,
                sem + " " + almanacData.jianChuStr
        };
        wuxingView.setContent(true, jinriwuxing, title);

        // 彭祖百忌
        pengzuContentText.setText(almanacData.pzGanLabel
                .concat("\u3000")
                .concat(almanacData.pzZhiLabel));

        // 幸运生肖
        String jinriluckzodiac = getResources().getString(R.string.alc_hl_home_luck_animal);
        // luckyzodiac must hold at least three indexes that are valid for oms_mmc_animals; the
        // three names are shown on one line, separated by spaces.
        String[] animals = getContext().getResources().getStringArray(R.array.oms_mmc_animals);
        shengxiaoView.setContent(false,
                jinriluckzodiac,
                animals[almanacData.luckyzodiac[0]].concat(" ")
                        .concat(animals[almanacData.luckyzodiac[1]].concat(" ")
                                .concat(animals[almanacData.luckyzodiac[2]])));

        // 时辰吉凶
        shichenGanText.setText(almanacData.shichenGanStr);
        shichenZhiText.setText(almanacData.shichenZhiStr);
        shichenJixiongText.setText(almanacData.shichenjixiongStr);

        // 今日八字
        String jinribazi = getResources().getString(R.string.alc_hl_home_today_bazi);

        // Each cyclical string loses its #; its first character goes to the stem row b1 and its
        // second to the branch row b2, each row ending with the hour's stem or branch. Year A#B,
        // month C#D and day E#F give A C E plus the hour stem, and B D F plus the hour branch.
        String b1 = almanacData.cyclicalYearStr.replace("#", "").substring(0, 1) + " " +
                almanacData.cyclicalMonthStr.replace("#", "").substring(0, 1) + " " +
                almanacData.cyclicalDayStr.replace("#", "").substring(0, 1) + " " +
                almanacData.shichenGan;

        String b2 = almanacData.cyclicalYearStr.replace("#", "").substring(1, 2) + " " +
                almanacData.cyclicalMonthStr.replace("#", "").substring(1, 2) + " " +
                almanacData.cyclicalDayStr.replace("#", "").substring(1, 2) + " " +
                almanacData.shichenZhi;
        // Two rows, stems then branches, under the bazi title.
        baziView.setContent(false, jinribazi, b1, b2);

        // 今日胎神
        String taishenstr = getResources().getString(R.string.alc_hl_home_today_taishen);
        // The # replacement is done by TextFormatUtils, and the result feeds both layouts below.
        String replaceHashWithSpace = TextFormatUtils.replaceHashWithSeparator(getContext(), almanacData.taishen);
        // Style 4 shows the text as one piece; other styles move the last two characters to a
        // second line, so ABCDE becomes ABC and DE.
        if (4 == AlcConfig.displayStyle) {
            taishenView.setContent(false, taishenstr, replaceHashWithSpace);
        } else {
            try {
                String taishencontent1 = replaceHashWithSpace.substring(0, replaceHashWithSpace.length() - 2);
                String taishencontent2 = replaceHashWithSpace.substring(replaceHashWithSpace.length() - 2);
                taishenView.setContent(false, taishenstr, taishencontent1, taishencontent2);
            } catch (Exception e) {

            }
        }

        //吉神
        String jiShen = ResourceUtils.getString(R.string.alc_shensha_jishen);
        // jishen and xiongshen are #-separated name lists that fillShensha lays out on up to two
        // lines.
        fillShensha(jishenView, almanacData.jishen, jiShen);

        //凶煞
        String xiongSha = ResourceUtils.getString(R.string.alc_shensha_xiongsha);
        fillShensha(xiongshaView, almanacData.xiongshen, xiongSha);
    }

    /**
     * Splits shen on #. One or two names fill a single line; three give a b and c; four or more
     * give a b and c d, and names after the fourth are left out. An empty or null shen leaves the
     * view showing whatever it held before.
     */
    private void fillShensha(TitleContentView shenshaView, String shen, String shenshaStr) {
        if (!TextUtils.isEmpty(shen)) {
            String[] shenAry = shen.split("#");
            if (shenAry.length <= 2) {
                if (shenAry.length == 1) {
                    shenshaView.setContent(false, shenshaStr, shenAry[0]);
                } else {
                    shenshaView.setContent(false, shenshaStr, shenAry[0].concat(" ").concat(shenAry[1]));
                }
            } else if (shenAry.length > 3) {
                shenshaView.setContent(false, shenshaStr, shenAry[0].concat(" ").concat(shenAry[1]), shenAry[2].concat(" ").concat(shenAry[3]));
            } else {
                shenshaView.setContent(false, shenshaStr, shenAry[0].concat(" ").concat(shenAry[1]), shenAry[2]);
            }
        }
    }

    /**
     * 将字符串用空格拼接, 最多取前4个
     */
    private String joinWithSpaces(String[] babaoStrs) {
        // Caps the count at four and adds a space only between items, so the array a, b yields a b
        // and an empty array yields an empty string.
        StringBuilder sb = new StringBuilder();
        int size = babaoStrs.length > 4 ? 4 : babaoStrs.length;
        for (int i = 0; i < size; i++) {
            sb.append(babaoStrs[i]);
            if (i != size - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * 通过序号得到生肖图片
     */
    public int getAnimalIcon(int animalIndex) {
        // The name is built from the theme and the index, so index 3 with themeMode 1 gives
        // almanac_animal_red_3; getIdentifier returns 0 when no drawable has that name.
        int resId = R.drawable.almanac_animal_green_0;
        try {
            String resName = "almanac_animal_";
            if (themeMode == 1) {
                resName += "red_";
            } else {
                resName += "green_";
            }
            resName += animalIndex;

            resId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        } catch (Exception ex) {
            // ignored
        }
        return resId;
    }

    /**
     * 通过序号得到生肖小图片
     */
    public int getSmallAnimalIcon(int animalIndex) {
        // Same lookup as getAnimalIcon but with the almanac_small_animal_ prefix, for example
        // almanac_small_animal_green_5 for index 5 under any themeMode other than 1.
        int resId = R.drawable.almanac_small_animal_green_0;
        try {
            String resName = "almanac_small_animal_";
            if (themeMode == 1) {
                resName += "red_";
            } else {
                resName += "green_";
            }
            resName += animalIndex;

            resId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        } catch (Exception ex) {
            // ignored
        }
        return resId;
    }

    @Override
    public void onClick(View v) {
        // Stays null in the branches that only notify the listener, so no analytics event is sent
        // for them.
        String eventName = null;
        int i = v.getId();
        // Both the lunar text and the large day number open the spoken date detail.
        if (i == R.id.alc_solar_day_tv
                || i == R.id.almanac_normal_top_day_text) {  // 语音播报
            eventName = "语言播报";
            openDateDetail();

        } else if (i == R.id.alc_normal_huangli_huangdao_view) {
            eventName = "黄道黑道";
            openHuangdao();

        } else if (i == R.id.alc_normal_huangli_luopan_view) {
            eventName = "吉神方位";
            openLuopan();

        } else if (i == R.id.alc_normal_huangli_chong_view) {
            eventName = "生肖正冲";
            openChongShengxiao();

        } else if (i == R.id.alc_normal_huangli_yi_view) {
            eventName = "宜";
            openYi();

        } else if (i == R.id.alc_normal_huangli_ji_view) {
            eventName = "忌";
            openJi();

        } else if (i == R.id.alc_normal_huangli_wuxing_view) {
            eventName = "今日五行";
            openWuxing();

        } else if (i == R.id.alc_normal_huangli_shichen_view) {
            eventName = "时辰";
            openShichen();

        } else if (i == R.id.alc_hl_pzbj_content_tv || i == R.id.alc_hl_pzbj_sign_tv) {
            eventName = "彭祖百忌";
            openPengzu();

        } else if (i == R.id.alc_normal_huangli_shengxiao) {
            eventName = "幸运生肖";
            openLuckyZodiac();

        } else if (i == R.id.alc_normal_huangli_bazi_view) {
            eventName = "今日八字";
            openBazi();

        } else if (i == R.id.alc_normal_huangli_taishen_view) {
            eventName = "胎神";
            openTaishen();

        } else if (i == R.id.alc_huangli_xiongsha_view) {
            // These three report their type codes straight to the listener, with no habit or
            // analytics record.
            notifyListener(30);

        } else if (i == R.id.alc_huangli_jishen_view) {
            notifyListener(31);

        } else if (i == R.id.alc_normal_huangli_zeri_view) {
            notifyListener(32);

        }

        if (eventName != null) {
            // A single event id, huangli_jiexi, is used for every section, and the Chinese section
            // name goes in as the event label.
            MobclickAgent.onEvent(getContext(), "huangli_jiexi", eventName);
        }
    }

    private void openDateDetail() {
        // Starts from the current time, so the millis keep the time of day of the tap and only the
        // date is replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, almanacData.solarYear);
        // solarMonth is passed unchanged because it is already zero-based, matching
        // Calendar.MONTH.
        calendar.set(Calendar.MONTH, almanacData.solarMonth);
        calendar.set(Calendar.DAY_OF_MONTH, almanacData.solarDay);
        VoiceNavigator.notifyVoice(getContext(), true, calendar.getTimeInMillis());
        EventTracker.onTodayDetail(getContext(), "黄历");
    }

    private void openHuangdao() {
        notifyListener(5);
    }

    private void openLuopan() {
        notifyListener(22);
    }

    private void openChongShengxiao() {
        // Records the habit code sx before reporting type 4; yi, ji and shichen do the same with
        // y, j and sc.
        HabitCollectManager.getInstance().addOperate(getContext(), "sx");
        notifyListener(4);
    }

    private void openYi() {
        HabitCollectManager.getInstance().addOperate(getContext(), "y");
        notifyListener(0);
    }


    private void openJi() {
        HabitCollectManager.getInstance().addOperate(getContext(), "j");
        notifyListener(1);
    }

    private void openWuxing() {
        notifyListener(9);
    }

    private void openShichen() {
        HabitCollectManager.getInstance().addOperate(getContext(), "sc");
        notifyListener(2);
    }

    private void openPengzu() {
        notifyListener(7);
    }

    private void openLuckyZodiac() {
        notifyListener(23);
    }

    /**
     * 今日八字
     */
    private void openBazi() {
        notifyListener(10);
    }

    /**
     * 胎神
     */
    private void openTaishen() {
        notifyListener(3);
    }

    /**
     * Passes the stored almanacData, which is null if setData has not run yet; with no listener
     * the tap is dropped.
     */
    private void notifyListener(int type) {
        if (listener != null) {
            listener.onItemSelected(almanacData, type);
        }
    }

}
