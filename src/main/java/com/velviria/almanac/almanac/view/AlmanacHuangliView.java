/*
 * Builds the almanac day card. It inflates a fixed layout and caches its child views once. Each
 * setData call stores the AlmanacData, recolours the themed views by colorMode, then fills the
 * date header and the detail panels. Many detail values are '#'-separated strings that are sliced
 * by fixed positions or split and trimmed to fit their labels. Taps are routed by view id in
 * onClick to voice playback, the weather screens, or the AlmanacHuangliListener with the stored
 * data and a numeric index; the labelled taps also send an analytics event.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.base.bean.CalendarCardBean;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.liteversion.widget.PicsurroundView;
import com.velviria.almanac.liteversion.widget.TitleContentView;
import com.velviria.almanac.liteversion.widget.WidgetResUtil;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.calendar2.NoteDataProvider;
import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.feast.core.Feast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlmanacHuangliView extends PercentRelativeLayout implements View.OnClickListener {

    // colorMode 0 green 1 red
    private int colorMode = 1;

    /**
     * May be null; openDetail then ignores the tap, while the voice and weather taps still work.
     */
    private AlmanacHuangliListener listener;
    /**
     * Null until setData is first called. The bind methods and openVoiceBroadcast read its fields
     * directly, so they need it set.
     */
    private AlmanacData data;

    private TextView dayText;

    private TextView jieriText;
    private TextView weekText;
    private TextView solarDateText;
    private TextView remindText;

    private TextView solarDayText;
    /**
     * PicsurroundView shows a top and a bottom text: huangdao and xingshen here, and the
     * zhengchong and chongsha strings in zhengchongView.
     */
    private PicsurroundView huangdaoView;
    private PicsurroundView zhengchongView;
    private ImageView chongZhengImage;
    private ImageView chongChongImage;
    private TextView yiView;
    private TextView jiView;
    private TitleContentView wuxingView;
    private TextView pzbjSignText;
    private TextView pzbjContentText;
    private TitleContentView shengxiaoView;
    private TitleContentView baziView;
    private TitleContentView taishenView;

    private TitleContentView jishenView;
    private TitleContentView xiongshaView;
    // 时辰
    private TextView shichenGanText;
    private TextView shichenZhiText;
    private TextView shichenJixiongText;
    // 吉神
    private TextView jishengShichenText;
    private TextView jishenXiLeftText;
    private TextView jishenCaiLeftText;
    private TextView jishenGuiLeftText;
    private TextView jishenShengLeftText;
    private TextView jishenXiText;
    private TextView jishenCaiText;
    private TextView jishenGuiText;
    private TextView jishenShengText;

    // 黄历签节气图
    private ImageView jieqiImage;

    /**
     * Public, and handed to WeatherFacade through setWeatherView; onClick reads locationText to
     * choose which weather screen to open.
     */
    public LinearLayout weatherLayout;
    public ImageView weatherIcon;
    public TextView locationText;
    public TextView weatherText;

    /**
     * Passes the cached weather views to WeatherFacade with the given owner. Call it only after
     * the constructor has run, because initViews assigns these fields.
     */
    public void setWeatherView(Object owner) {
        WeatherFacade.bindWeatherViews(owner, weatherIcon, locationText, weatherText);
    }


    /**
     * The listener is stored before initViews, so clicks registered there can reach it once the
     * view is shown.
     */
    public AlmanacHuangliView(Context context, AlmanacHuangliListener listener) {
        super(context);

        this.listener = listener;
        initViews();
    }

    /**
     * Inflates the layout with this view as the parent, so the children attach directly to it,
     * then caches every child that is later written to. Views that only react to taps get the
     * click listener without being kept in a field. Calling this again would attach a second copy
     * of the layout.
     */
    public void initViews() {
        inflate(getContext(), R.layout.almanac_huangli_layout, this);

        dayText = findViewById(R.id.almanac_normal_top_day_text);
        dayText.setIncludeFontPadding(false);
        dayText.setOnClickListener(this);
        jieriText = findViewById(R.id.alc_hl_jieri_tv);
        remindText = findViewById(R.id.alc_hl_remind_tv);
        jieqiImage = findViewById(R.id.almanac_normal_top_jieqi_tv);

        weatherLayout = findViewById(R.id.almanac_top_weather_ll);
        weatherLayout.setOnClickListener(this);
        weatherIcon = findViewById(R.id.almanac_top_weather_iv);
        locationText = findViewById(R.id.almanac_top_location_tv);
        weatherText = findViewById(R.id.almanac_top_weather_tv);

        weekText = findViewById(R.id.almanac_top_week_tv);
        solarDateText = findViewById(R.id.almanac_top_solar_date_tv);

        // The compass and chong containers are click targets only; their content is written
        // through other fields.
        findViewById(R.id.alc_normal_huangli_luopan_view).setOnClickListener(this);
        findViewById(R.id.alc_normal_huangli_chong_view).setOnClickListener(this);

        solarDayText = findViewById(R.id.alc_solar_day_tv);
        solarDayText.setOnClickListener(this);

        huangdaoView = findViewById(R.id.alc_normal_huangli_huangdao_view);
        huangdaoView.setOnClickListener(this);
        zhengchongView = findViewById(R.id.alc_normal_huangli_zhengchong_view);

        chongZhengImage = findViewById(R.id.alc_normal_huangli_chong_zheng_view);
        chongChongImage = findViewById(R.id.alc_normal_huangli_chong_chong_view);

        yiView = findViewById(R.id.alc_normal_huangli_yi_view);
        yiView.setOnClickListener(this);
        jiView = findViewById(R.id.alc_normal_huangli_ji_view);
        jiView.setOnClickListener(this);
        findViewById(R.id.alc_normal_huangli_shichen_view).setOnClickListener(this);
        wuxingView = findViewById(R.id.alc_normal_huangli_wuxing_view);
        wuxingView.setOnClickListener(this);
        // These two views get their click listener here and are fetched again below into fields,
        // so that fillShenSha can write their content.
        findViewById(R.id.alc_huangli_jishen_view).setOnClickListener(this);
        findViewById(R.id.alc_huangli_xiongsha_view).setOnClickListener(this);
        findViewById(R.id.alc_normal_huangli_zeri_view).setOnClickListener(this);
        pzbjContentText = findViewById(R.id.alc_hl_pzbj_content_tv);
        pzbjSignText = findViewById(R.id.alc_hl_pzbj_sign_tv);
        pzbjSignText.setOnClickListener(this);
        pzbjContentText.setOnClickListener(this);

        shengxiaoView = findViewById(R.id.alc_normal_huangli_shengxiao);
        shengxiaoView.setOnClickListener(this);
        baziView = findViewById(R.id.alc_normal_huangli_bazi_view);
        baziView.setOnClickListener(this);
        taishenView = findViewById(R.id.alc_normal_huangli_taishen_view);
        taishenView.setOnClickListener(this);

        // 吉神
        jishengShichenText = findViewById(R.id.alc_hl_jisheng_shichen_tv);
        jishenView = findViewById(R.id.alc_huangli_jishen_view);
        xiongshaView = findViewById(R.id.alc_huangli_xiongsha_view);
        // 时辰
        shichenGanText = findViewById(R.id.alc_normal_huangli_shichen_gan_text);
        shichenZhiText = findViewById(R.id.alc_normal_huangli_shichen_zhi_text);
        shichenJixiongText = findViewById(R.id.alc_normal_huangli_shichen_jixiong_text);
        // 吉神
        jishenXiLeftText = findViewById(R.id.alc_normal_huangli_jishen_xi_left);
        jishenCaiLeftText = findViewById(R.id.alc_normal_huangli_jishen_cai_left);
        jishenGuiLeftText = findViewById(R.id.alc_normal_huangli_jishen_gui_left);
        jishenShengLeftText = findViewById(R.id.alc_normal_huangli_jishen_sheng_left);
        jishenXiText = findViewById(R.id.alc_normal_huangli_jishen_xi_tv);
        jishenCaiText = findViewById(R.id.alc_normal_huangli_jishen_cai_tv);
        jishenGuiText = findViewById(R.id.alc_normal_huangli_jishen_gui_tv);
        jishenShengText = findViewById(R.id.alc_normal_huangli_jishen_sheng_tv);
    }

    /**
     * Colours are applied before any text is bound. data must be non-null, because prepareCaiTu
     * reads its flags at once.
     */
    public void setData(AlmanacData data) {
        this.data = data;
        prepareCaiTu();
        bindAll();
    }

    /**
     * The AlmanacProvider check runs only for days that are not holidays, or are make-up workdays,
     * and never for public holidays. For example, a day with isHoliday true and isTiaoXiu false
     * skips it. The colour pass runs in every case.
     */
    private void prepareCaiTu() {
        if ((!data.isHoliday || data.isTiaoXiu) && !data.isPublicHoliday) {
            AlmanacProvider.isHolidayOrSolarTerm(data.caiTuId);
        }

        applyTextColors();
    }

    // 设置字体颜色
    private void applyTextColors() {
        dayText.setTextColor(getCurrentColor());
        jieriText.setTextColor(getCurrentColor());
        remindText.setTextColor(getCurrentColor());

        wuxingView.setTextColor(getCurrentColor());
        pzbjSignText.setTextColor(getCurrentColor());

        shengxiaoView.setTextColor(getCurrentColor());
        baziView.setTextColor(getCurrentColor());
        taishenView.setTextColor(getCurrentColor());

        jishengShichenText.setTextColor(getCurrentColor());
        jishenView.setTextColor(getCurrentColor());
        xiongshaView.setTextColor(getCurrentColor());


        huangdaoView.setTopTextColor(getCurrentColor());
        zhengchongView.setTopTextColor(getCurrentColor());

        Drawable colorLineGreen = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_green_round_line);
        Drawable colorLineRed = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_red_round_line);
        // Green mode pairs the green outline with green text; red mode pairs the red outline with
        // the yellowish label colour. The sheng label's condition is written the other way round
        // but picks the same drawable.
        jishenXiLeftText.setBackgroundDrawable(isGreenMode() ? colorLineGreen : colorLineRed);
        jishenXiLeftText.setTextColor(getJishenLabelColor());
        jishenCaiLeftText.setBackgroundDrawable(isGreenMode() ? colorLineGreen : colorLineRed);
        jishenCaiLeftText.setTextColor(getJishenLabelColor());
        jishenGuiLeftText.setBackgroundDrawable(isGreenMode() ? colorLineGreen : colorLineRed);
        jishenGuiLeftText.setTextColor(getJishenLabelColor());
        jishenShengLeftText.setBackgroundDrawable(!isGreenMode() ? colorLineRed : colorLineGreen);
        jishenShengLeftText.setTextColor(getJishenLabelColor());

    }

    // 获取当前字体颜色
    private int getCurrentColor() {
        int colorGreen = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
        int colorRed = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_red_first);
        return isGreenMode() ? colorGreen : colorRed;
    }

    /**
     * Same as getCurrentColor, except that red mode returns the yellowish colour. Only the jishen
     * direction labels use it.
     */
    private int getJishenLabelColor() {
        int colorGreen = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
        int colorRed = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_yellowish);
        return isGreenMode() ? colorGreen : colorRed;
    }

    /**
     * 是否为绿色模式
     *
     * @return true ：绿色样式，false：红色样式
     */
    private boolean isGreenMode() {
        return colorMode == 0;
    }

    // 绑定数据
    private void bindAll() {
        bindDateInfo();
        bindDetailInfo();
    }

    // 日历信息
    private void bindDateInfo() {
        String dayNumberStr = String.valueOf(data.solarDay);
        dayText.setText(dayNumberStr);
        String dayLunarStr = data.lunarMonthStr + data.lunarDayStr;
        String weekNumStr = data.weekCNStr;
        weekText.setText(weekNumStr);
        StringBuilder dateSb = new StringBuilder();
        dateSb.append(data.solarYear);
        dateSb.append("/");
        // solarMonth is zero-based like Calendar.MONTH, so one is added, and single-digit months
        // are zero-padded. For example, solarMonth 2 gives year + "/03", and solarMonth 11 gives
        // year + "/12".
        int month = data.solarMonth + 1;
        if (month <= 9) {
            dateSb.append("0");
            dateSb.append(month);
        } else {
            dateSb.append(month);
        }
        solarDateText.setText(dateSb);

        solarDayText.setText(ResourceUtils.getString(R.string.almanac_lunar_string).concat("·").concat(dayLunarStr));
        // The three optional header items are hidden first, so that a previous day's holiday,
        // reminder or image does not stay when the new day has none. INVISIBLE keeps their space
        // in the layout.
        jieriText.setVisibility(INVISIBLE);
        remindText.setVisibility(INVISIBLE);
        jieqiImage.setVisibility(INVISIBLE);


        // A caiTuId of -1 means nothing is shown. The id is compared as a string against the
        // solar-term ids first and the big-holiday ids second, so an id found in both arrays is
        // treated as a solar term.
        if (data.caiTuId != -1) {
            if (Arrays.asList(ResourceUtils.getStringArray(R.array.solar_terms_id)).contains(String.valueOf(data.caiTuId))) {
                // Looks up a drawable named almanac_caitu_ followed by the id. A result of 0 or -1
                // leaves the image hidden.
                int resId = ResourceUtils.getDrawableIdByName("almanac_caitu_" + data.caiTuId, getContext().getPackageName());
                if (resId == 0 || resId == -1) {
                    jieqiImage.setVisibility(INVISIBLE);
                } else {
                    jieqiImage.setImageResource(resId);
                    jieqiImage.setVisibility(VISIBLE);
                }
            } else if (Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).contains(String.valueOf(data.caiTuId))) {
                // The name comes from big_holiday_name at the same index the id has in
                // big_holiday_id, so the two arrays must stay in the same order and length.
                int index = Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).indexOf(String.valueOf(data.caiTuId));
                SpannableStringBuilder holidayStringBuilder = new SpannableStringBuilder(ResourceUtils.getString(R.string.almanac_current_time_sign).concat(" ")
                        .concat(ResourceUtils.getStringArray(R.array.big_holiday_name)[index]));
                // Only the first two characters are coloured. setSpan throws if the built string
                // is shorter than two characters.
                holidayStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                jieriText.setText(holidayStringBuilder);
                jieriText.setVisibility(VISIBLE);
            }
        }

        // Calendar starts from the current moment, so hour, minute and second keep the present
        // time of day; only the date fields are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, data.solarYear);
        calendar.set(Calendar.MONTH, data.solarMonth);
        calendar.set(Calendar.DAY_OF_MONTH, data.solarDay);

        // Only the first note is shown, and only when its content is non-null. A null or empty
        // list leaves the reminder hidden.
        List<CalendarCardBean.CalendarCardKind> cardList = NoteDataProvider.getNotesForDate(getContext(), calendar);
        if (cardList != null && cardList.size() > 0 && cardList.get(0).getContent() != null) {
            SpannableStringBuilder reminder = new SpannableStringBuilder(ResourceUtils.getString(R.string.almanac_current_time_sign).concat(" ")
                    .concat(cardList.get(0).getContent()));
            reminder.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            remindText.setText(reminder);
            remindText.setVisibility(VISIBLE);
        }

        // count stops the loop after three names of any kind. festivalCount allows up to three
        // non-holiday names, because the check passes at 0, 1 and 2. Types 0 and 1 go to
        // holidayString; all other types go to fastivalString.
        int count = 0;
        int festivalCount = 0;
        String fastivalString = "";
        String holidayString = "";

        List<Feast> temp_feast_list = new ArrayList<Feast>();
        // festivalList must be non-null, because addAll throws on null.
        temp_feast_list.addAll(data.festivalList);

        int len = temp_feast_list.size();
        for (int i = 0; i < len; i++) {
            if (count >= 3) {
                break;
            }
            Feast feast = temp_feast_list.get(i);
            String name = feast.name;
            // maxLen is taken before any shortening, so the last-character slice below uses the
            // original length.
            int maxLen = name.length();
            if ((feast.festivalType == 0) || (feast.festivalType == 1)) {
                if (!TextUtils.isEmpty(name)) {
                    count++;
                    holidayString += (holidayString.equals("") ? "" : "\n");
                    // In long-text mode, names longer than 16 characters keep the first 17 plus
                    // "...". Otherwise, names of six or more characters keep the first three, then
                    // "...", then the last one, so ABCDEFG becomes ABC...G. A 10-character name in
                    // long-text mode still gets this short form.
                    if (maxLen > 16 && AlcConfig.isLongTextMode(getContext())) {
                        name = name.substring(0, 17) + "...";
                    } else if (name.length() >= 6) {
                        name = name.substring(0, 3) + "..." + name.substring(maxLen - 1, maxLen);
                    }
                    holidayString += name;
                }
            } else {
                // An empty name is skipped without using a slot, and the next name is taken from
                // the list.
                if (festivalCount <= 2) {
                    if (!TextUtils.isEmpty(name)) {
                        count++;
                        festivalCount++;
                        fastivalString += (fastivalString.equals("") ? "" : "\n");
                        if (maxLen > 16 && AlcConfig.isLongTextMode(getContext())) {
                            name = name.substring(0, 17) + "...";
                        } else if (name.length() >= 6) {
                            name = name.substring(0, 3) + "..." + name.substring(maxLen - 1, maxLen);
                        }
                        fastivalString += name;
                    }
                }
            }
        }

        // The qilin and fenghuang labels are joined with no separator, and tanbing follows on a
        // new line. The result goes before the festival lines. For example, qilin and tanbing with
        // one festival F give ql, newline, tanbing, newline, F.
        String NewString = fastivalString;
        // 麒麟日、凤凰日、探病
        String newName = "";
        if (data.isQilin) {
            newName = ResourceUtils.getString(R.string.alc_data_ql);
        }
        if (data.isFenghuang) {
            newName += ResourceUtils.getString(R.string.alc_data_fh);
        }
        if (data.isTanbing) {
            if (!TextUtils.isEmpty(newName)) {
                newName += "\n";
            }
            newName += ResourceUtils.getString(R.string.alc_data_tanbing);
        }

        if (TextUtils.isEmpty(NewString)) {
            NewString = newName;
        } else {
            if (!TextUtils.isEmpty(newName)) {
                NewString = newName + "\n" + NewString;
            }
        }

        // A trailing newline is added only when both the festival/label text and the holiday text
        // are non-empty.
        if (!TextUtils.isEmpty(NewString) && !TextUtils.isEmpty(holidayString)) {
            NewString = NewString + "\n";
        }
    }

    // 黄历详细数据
    private void bindDetailInfo() {
        jishenXiText.setText(data.xishenfwStr);
        jishenCaiText.setText(data.caishenfwStr);
        jishenGuiText.setText(data.guishenfwStr);
        jishenShengText.setText(data.shengmenfwStr);

        huangdaoView.setTopText(data.huangdaoStr);
        huangdaoView.setBottomText(data.xingshenStr);
        zhengchongView.setTopText(data.animalzcStr);
        zhengchongView.setBottomText(data.animalcsnsStr);

        // The big image is keyed by data.animal and the small one by data.animalzc. Both follow
        // colorMode through getIdentifier.
        int animalRes = getAnimalRes(data.animal);
        chongZhengImage.setImageResource(animalRes);
        int smallAnimalRes = getSmallAnimalRes(data.animalzc);
        chongChongImage.setImageResource(smallAnimalRes);

        // 宜
        String yiStr = data.yidata.toString();
        if (TextUtils.isEmpty(yiStr)) {
            yiStr = "";
        } else {
            if (4 == AlcConfig.displayMode) {
                if (yiStr.contains("#")) {
                    yiStr = yiStr.replaceAll("#", ", ");
                }
            } else {
                String[] strByNull = yiStr.split("[#]");
                yiStr = joinParts(strByNull);
            }
        }

        yiView.setText(yiStr);

        // 忌
        String jiStr = data.jidata.toString();
        if (TextUtils.isEmpty(jiStr)) {
            jiStr = "";
        } else {
            if (4 == AlcConfig.displayMode) {
                if (jiStr.contains("#")) {
                    jiStr = jiStr.replaceAll("#", ", ");
                }
            } else {
                String[] strByNull = jiStr.split("[#]");
                jiStr = joinParts(strByNull);
            }
        }
        jiView.setText(jiStr);


        String tianganStr = getContext().getString(R.string.almanac_huangli_tiangan);
        String dizhiStr = getContext().getString(R.string.almanac_huangli_dizhi);
        String nayinStr = getContext().getString(R.string.almanac_huangli_nayin);
        String xingxiuStr = getContext().getString(R.string.alc_hl_home_xingxiu);
        String shieyshenStr = getContext().getString(R.string.alc_hl_home_shi_er_shen);
        // For luoPanType 3, the wuxing name is the substring from the first space to the end, with
        // the space kept. For any other type it is only the character at index 1, so each string
        // needs at least two characters. For example, "AB" gives B.
        int luoPanType = AlcConfig.getDisplayType(getContext());
        String tianganWuxing = String.valueOf(data.tianGanWuXingStr);
        String dizhiWuxing = String.valueOf(data.diZhiWuXingStr);
        String tianganWuxingName = String.valueOf((3 != luoPanType ? tianganWuxing.charAt(1) : tianganWuxing.substring(tianganWuxing.indexOf(" "), tianganWuxing.length())));
        String dizhiWuxingName = String.valueOf((3 != luoPanType ? dizhiWuxing.charAt(1) : dizhiWuxing.subSequence(dizhiWuxing.indexOf(" "), dizhiWuxing.length())));
        String cyclicalDayStr = data.cyclicalDayStr;
        // cyclicalDayStr must contain '#': the part before it is the stem and the part after it is
        // the branch, and each gets its wuxing name appended. Without '#', indexOf returns -1 and
        // substring(0, -1) throws.
        String ganStr = cyclicalDayStr.substring(0, cyclicalDayStr.indexOf("#")) + tianganWuxingName;
        String dizhiStr2 = cyclicalDayStr.substring(cyclicalDayStr.indexOf("#") + 1, cyclicalDayStr.length()) + dizhiWuxingName;


        // Keeps only the part before the first '#'. It then drops the first two characters and
        // puts a full-width space in front; a string shorter than two characters is kept whole. A
        // two-character value therefore becomes just the space.
        String naYinType = data.nayinwuxingStr;
        if (naYinType.contains("#")) {
            naYinType = naYinType.substring(0, naYinType.indexOf("#"));
        }

        // 前加全角空格
        naYinType = '\u3000' + (naYinType.length() >= 2 ? naYinType.substring(2, naYinType.length()) : naYinType);

        String nayinStr2 = getResources().getString(R.string.alc_hl_home_wuxing);
        // Five rows, each a label, a space and a value, shown under the wuxing title.
        String[] titleContentTop = {
                tianganStr + " " + ganStr,
                dizhiStr + " " + dizhiStr2,
                nayinStr + " " + naYinType,
                xingxiuStr + " " + data.xingXiuStr,
                shieyshenStr + " " + data.jianChuStr};
        wuxingView.setContent(true, nayinStr2, titleContentTop);

        // Both labels must be non-null, because concat throws otherwise.
        pzbjContentText.setText(data.pzGanLabel.concat(" ").concat(data.pzZhiLabel));

        // luckyzodiac must hold at least three indices, each within the range of oms_mmc_animals.
        shengxiaoView.setContent(false, getResources().getString(R.string.alc_hl_home_luck_animal),
                getContext().getResources().getStringArray(R.array.oms_mmc_animals)[data.luckyzodiac[0]]
                        .concat(" ").concat(getContext().getResources().getStringArray(R.array.oms_mmc_animals)[data.luckyzodiac[1]])
                        .concat(" ").concat(getContext().getResources().getStringArray(R.array.oms_mmc_animals)[data.luckyzodiac[2]]));

        shichenGanText.setText(data.shichenGanStr);
        shichenZhiText.setText(data.shichenZhiStr);
        shichenJixiongText.setText(data.shichenjixiongStr);

        // Each cyclical string, with '#' removed, needs at least two characters: index 0 is the
        // stem and index 1 the branch, so A#B gives stem A and branch B. The top row holds the
        // year, month, day and hour stems, and the bottom row holds the matching branches.
        String cyclicalTitle = getResources().getString(R.string.alc_hl_home_today_bazi);
        String nianGan = data.cyclicalYearStr.replace("#", "").substring(0, 1);
        String yueGan = data.cyclicalMonthStr.replace("#", "").substring(0, 1);
        String riGan = data.cyclicalDayStr.replace("#", "").substring(0, 1);
        String nianZhi = data.cyclicalYearStr.replace("#", "").substring(1, 2);
        String yueZhi = data.cyclicalMonthStr.replace("#", "").substring(1, 2);
        String riZhi = data.cyclicalDayStr.replace("#", "").substring(1, 2);
        String cyclicalTitleTop = nianGan + " " + yueGan + " " + riGan + " " + data.shichenGan;
        String cyclicalTitleBottom = nianZhi + " " + yueZhi + " " + riZhi + " " + data.shichenZhi;
        baziView.setContent(false, cyclicalTitle, cyclicalTitleTop,
                cyclicalTitleBottom);
        String taishenTitle = getResources().getString(R.string.alc_hl_home_today_taishen);
        String taishenStr = data.taishen;

        taishenStr = TextFormatUtils.replaceHashWithSeparator(getContext(), taishenStr);

        // Outside display mode 4, the last two characters go to the second line. A string shorter
        // than two characters makes substring throw; the exception is caught, and taishenView
        // keeps its previous content.
        if (4 != AlcConfig.displayMode) {
            try {
                String[] taishen = {taishenStr.substring(0, taishenStr.length() - 2), taishenStr.substring(taishenStr.length() - 2)};
                taishenView.setContent(false, taishenTitle, taishen[0], taishen[1]);
            } catch (Exception e) {
                // ignored.
            }
        } else {
            taishenView.setContent(false, taishenTitle, taishenStr);
        }

        // 吉神
        String shensha_jishen_title = ResourceUtils.getString(R.string.alc_shensha_jishen);
        fillShenSha(jishenView, data.jishen, shensha_jishen_title);

        // 凶煞
        String title = ResourceUtils.getString(R.string.alc_shensha_xiongsha);
        fillShenSha(xiongshaView, data.xiongshen, title);
    }

    /**
     * Splits on '#' and shows at most four items as two lines of two. For example, a#b#c gives "a
     * b" and "c", a#b gives "a b", and in a#b#c#d#e the e is dropped. An empty or null string
     * returns early and leaves the view's previous content.
     */
    private void fillShenSha(TitleContentView xiongshaView, String arrayStr2, String title) {
        if (TextUtils.isEmpty(arrayStr2)) {
            return;
        }
        String[] stringArray2 = arrayStr2.split("#");
        if (stringArray2.length > 2) {
            if (stringArray2.length > 3) {
                xiongshaView.setContent(false, title,
                        stringArray2[0].concat(" ").concat(stringArray2[1]),
                        stringArray2[2].concat(" ").concat(stringArray2[3]));
            } else {
                xiongshaView.setContent(false, title,
                        stringArray2[0].concat(" ").concat(stringArray2[1]),
                        stringArray2[2]);
            }
        } else {
            if (stringArray2.length == 1) {
                xiongshaView.setContent(false, title, stringArray2[0]);
            } else {
                xiongshaView.setContent(false, title, stringArray2[0].concat(" ").concat(stringArray2[1]));
            }
        }
    }

    /**
     * Joins the kept parts with single spaces and puts none after the last one. An empty array
     * gives an empty string.
     */
    private String joinParts(String[] parts) {
        StringBuilder yiBuilder = new StringBuilder();
        // 最多取前 4 项
        int endIndex = parts.length > 4 ? 4 : parts.length;

        for (int i = 0; i < endIndex; i++) {
            yiBuilder.append(parts[i]);
            if (i != endIndex - 1) {
                yiBuilder.append(" ");
            }
        }
        return yiBuilder.toString();
    }

    /**
     * 获取生肖图片资源
     */
    public int getAnimalRes(int animalRes) {
        int resId = R.drawable.almanac_animal_green_0;
        try {
            String fileName = colorMode == 1 ? "almanac_animal_red_" : "almanac_animal_green_";

            resId = getResources().getIdentifier(fileName + animalRes, "drawable", getContext().getPackageName());
        } catch (Exception e) {
            // ignored.
        }

        return resId;
    }

    /**
     * Same lookup as getAnimalRes, for the small animal drawables.
     */
    public int getSmallAnimalRes(int animalRes) {
        int resId = R.drawable.almanac_small_animal_green_0;
        try {
            String fileName = colorMode == 1 ? "almanac_small_animal_red_" : "almanac_small_animal_green_";
            resId = getResources().getIdentifier(fileName + animalRes, "drawable", getContext().getPackageName());
        } catch (Exception e) {
            // ignored.
        }

        return resId;
    }

    @Override
    public void onClick(View v) {
        String actionEvent = null;
        if (R.id.alc_solar_day_tv == v.getId() || R.id.almanac_normal_top_day_text == v.getId()) {
            // 语言播报
            actionEvent = "语言播报";
            openVoiceBroadcast();
        } else if (v.getId() == R.id.alc_normal_huangli_huangdao_view) {
            actionEvent = "黄道黑道";
            openHuangdao();
        } else if (v.getId() == R.id.alc_normal_huangli_luopan_view) {
            actionEvent = "吉神方位";
            openLuopan();
        } else if (v.getId() == R.id.alc_normal_huangli_chong_view) {
            actionEvent = "生肖正冲";
            openShengxiaoChong();
        } else if (v.getId() == R.id.alc_normal_huangli_yi_view) {
            actionEvent = "宜";
            openYi();
        } else if (v.getId() == R.id.alc_normal_huangli_ji_view) {
            actionEvent = "忌";
            openJi();
        } else if (v.getId() == R.id.alc_normal_huangli_wuxing_view) {
            actionEvent = "今日五行";
            openWuxing();
        } else if (v.getId() == R.id.alc_normal_huangli_shichen_view) {
            actionEvent = "时辰";
            openShichen();
        } else if (v.getId() == R.id.alc_hl_pzbj_content_tv || v.getId() == R.id.alc_hl_pzbj_sign_tv) {
            actionEvent = "彭祖百忌";
            openPengzu();
        } else if (v.getId() == R.id.alc_normal_huangli_shengxiao) {
            actionEvent = "幸运生肖";
            openShengxiao();
        } else if (v.getId() == R.id.alc_normal_huangli_bazi_view) {
            actionEvent = "今日八字";
            openBazi();
        } else if (v.getId() == R.id.alc_normal_huangli_taishen_view) {
            actionEvent = "胎神";
            openTaishen();
        } else if (v.getId() == R.id.alc_huangli_xiongsha_view) {
            openDetail(30);

        } else if (v.getId() == R.id.alc_huangli_jishen_view) {
            openDetail(31);

        } else if (v.getId() == R.id.alc_normal_huangli_zeri_view) {
            openDetail(32);

        } else if (v.getId() == R.id.almanac_top_weather_ll) {
            String time = "每日一览天气卡片";

            // Empty location text opens the city chooser. Otherwise the weather detail opens with
            // the fixed source label above.
            if (locationText.getText().toString().isEmpty()) {
                WeatherRouter.openCityChoice(getContext());
            } else {
                WeatherRouter.openDetail(getContext(), true, time);
            }
        }
        if (actionEvent != null) {
            MobclickAgent.onEvent(getContext(), "huangli_jiexi", actionEvent);
        }
    }


    /**
     * Passes the displayed date as epoch milliseconds. Because only the date fields are reset, the
     * current time of day is included.
     */
    private void openVoiceBroadcast() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, data.solarYear);
        instance.set(Calendar.MONTH, data.solarMonth);
        instance.set(Calendar.DAY_OF_MONTH, data.solarDay);
        VoiceNavigator.notifyVoice(getContext(), true, instance.getTimeInMillis());
        EventTracker.onTodayDetail(getContext(), "黄历");
    }


    private void openHuangdao() {
        openDetail(5);
    }

    private void openLuopan() {
        openDetail(22);
    }

    private void openShengxiaoChong() {
        // 机器行为收集
        HabitCollectManager.getInstance().addOperate(getContext(), "sx");
        openDetail(4);
    }

    private void openYi() {
        // 机器行为收集
        HabitCollectManager.getInstance().addOperate(getContext(), "y");
        openDetail(0);
    }

    private void openJi() {
        // 机器行为收集
        HabitCollectManager.getInstance().addOperate(getContext(), "j");
        openDetail(1);
    }

    private void openWuxing() {
        openDetail(9);
    }

    private void openShichen() {
        // 机器行为收集
        HabitCollectManager.getInstance().addOperate(getContext(), "sc");
        openDetail(2);
    }

    private void openPengzu() {
        openDetail(7);
    }

    private void openShengxiao() {
        openDetail(23);
    }

    private void openBazi() {
        openDetail(10);
    }

    private void openTaishen() {
        openDetail(3);
    }

    /**
     * The index tells the listener which detail to open; the values come from the open methods and
     * from onClick. The stored data is passed as it is, even if setData has not run yet.
     */
    private void openDetail(int index) {
        if (listener != null) {
            listener.onItemSelected(data, index);
        }
    }
}
