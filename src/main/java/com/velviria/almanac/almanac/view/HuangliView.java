/*
 * Shows one day's almanac entry as a vertical LinearLayout and sends taps on its parts to two
 * optional receivers. setHuangLi drives everything: it inflates the layout once and caches child
 * views, then picks a green or red colour scheme, then fills every child from the AlmanacData.
 * That order is required, because colouring needs the cached views and bindData reads colorIndex
 * for the week badge. onClick maps each tapped child to an action code. The code goes to the
 * OnAlmanacListener callback and to the AlmanacHuangliListener given at construction, and either
 * may be null.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.liteversion.widget.ConstellationUtils;
import com.velviria.almanac.liteversion.widget.LiteLuopanView;
import com.velviria.almanac.liteversion.widget.LiteWeekView;
import com.velviria.almanac.liteversion.widget.PicsurroundView;
import com.velviria.almanac.liteversion.widget.WidgetResUtil;
import com.velviria.almanac.liteversion.widget.ZodiacsAfoulView;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.feast.core.Feast;
import com.umeng.analytics.MobclickAgent;
import oms.mmc.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日历黄历界面
 *
 */
public class HuangliView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from the constructor and used for inflation, string and array lookups and drawable name
     * resolution, so it must be the context whose package holds the named drawables.
     */
    private Context context;
    /** 日历数据 */
    private AlmanacData almanacData;
    /** 是否填充布局文件 */
    private boolean inflated;
    /**
     * 颜色索引0:绿
     * 1:红
     */
    private int colorIndex;

    /**
     * These child views stay null until bindViews runs on the first setHuangLi, so colouring and
     * binding methods cannot be called earlier.
     */
    private TextView dayText, festivalMoreText;
    private ImageView jieqiImage;
    private TextView holidayText;
    private TextView festivalText;
    private ZodiacsAfoulView zodiacsView;
    private LiteWeekView weekView;
    private TextView yiText, jiText;
    private PicsurroundView dateView, timeView, constellationView;
    private LiteLuopanView caiweiView;
    /**
     * Set only through the constructor and may be null, which notifyListener checks before each
     * call.
     */
    private AlmanacHuangliListener listener;
    /**
     * Set through setHuangliViewCallback, possibly after construction, so each click handler
     * checks it for null.
     */
    private AlmanacActionListener.OnAlmanacListener callback;

    /**
     * The steps run in this order: inflate, then colour, then bind. computeHolidayState reads
     * almanacData fields directly, so the argument must be non-null even though bindData has its
     * own null check.
     */
    public void setHuangLi(AlmanacData almanacData) {
        this.almanacData = almanacData;

        inflateLayout();
        computeHolidayState();
        bindData();

        // Runs after inflateLayout, so this white background replaces the drawable background that
        // inflateLayout sets on the first call.
        setBackgroundColor(getResources().getColor(R.color.oms_mmc_white));
    }

    /**
     * LiteVersion
     */
    private void inflateLayout() {
        // Repeated setHuangLi calls reuse the cached children; without this guard a second copy of
        // the layout would be added under this view.
        if (inflated) {
            return;
        }
        inflated = true;

        setOrientation(VERTICAL);

        this.setBackgroundResource(R.drawable.alc_home_hl_top_bg_color);

        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is why findViewById in bindViews can find them.
        inflate(context, R.layout.alc_liteversion_huangli_layout, this);
        bindViews();

    }

    private void bindViews() {
        festivalText = (TextView) findViewById(R.id.almanac_normal_festival_view);
        festivalMoreText = (TextView) findViewById(R.id.almanac_normal_festival_more_view);
        // Takes the label's text from the layout and underlines all of it, from 0 to its length,
        // so it reads as a link.
        String text = festivalMoreText.getText().toString();
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        textBuilder.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        festivalMoreText.setText(textBuilder);
        festivalMoreText.setOnClickListener(this);
        dayText = (TextView) findViewById(R.id.alc_lite_huangli_top_day_text);
        dayText.setOnClickListener(this);
        holidayText = (TextView) findViewById(R.id.alc_lite_huangli_top_holiday_tv);
        jieqiImage = (ImageView) findViewById(R.id.alc_lite_huangli_top_jieqi_iv);
        dateView = (PicsurroundView) findViewById(R.id.alc_lite_huangli_date_view);
        zodiacsView = (ZodiacsAfoulView) findViewById(R.id.alc_lite_huangli_zodiacs_view);
        zodiacsView.setOnClickListener(this);
        weekView = (LiteWeekView) findViewById(R.id.alc_lite_huangli_week_view);
        yiText = (TextView) findViewById(R.id.alc_lite_huangli_yi_view);
        yiText.setOnClickListener(this);
        caiweiView = (LiteLuopanView) findViewById(R.id.alc_lite_huangli_caiwei_view);
        caiweiView.setOnClickListener(this);
        jiText = (TextView) findViewById(R.id.alc_lite_huangli_ji_view);
        jiText.setOnClickListener(this);
        timeView = (PicsurroundView) findViewById(R.id.alc_lite_huangli_time_view);
        timeView.setOnClickListener(this);
        constellationView = (PicsurroundView) findViewById(R.id.alc_lite_huangli_constellation_view);
        constellationView.setOnClickListener(this);
    }

    public void setHuangliViewCallback(AlmanacActionListener.OnAlmanacListener huangliViewCallback) {
        this.callback = huangliViewCallback;
    }

    @Override
    public void onClick(View view) {
        // Only the views registered in bindViews reach here, and each branch is picked by
        // comparing resource ids.
        int id = view.getId();
        if (id == R.id.alc_lite_huangli_zodiacs_view) {
            onZodiacsClick();
        } else if (id == R.id.alc_lite_huangli_yi_view) {
            onYiClick();
        } else if (id == R.id.alc_lite_huangli_ji_view) {
            onJiClick();
        } else if (id == R.id.almanac_normal_festival_more_view) {
            showFestivalDetail();
        } else if (id == R.id.alc_lite_huangli_caiwei_view) {
            onCaiweiClick();
        } else if (id == R.id.alc_lite_huangli_time_view) {
            onTimeClick();
        } else if (id == R.id.alc_lite_huangli_constellation_view) {
            onConstellationClick();
        } else if (id == R.id.alc_lite_huangli_top_day_text) {
            // The large day number opens voice playback for the day instead of going through the
            // callback or the listener.
            VoiceNavigator.openTodayVoice(getContext(), true);
        }
    }

    /**
     * Passes the current almanacData together with the action code, so the listener gets the day
     * that was shown when the tap happened.
     */
    private void notifyListener(int code) {
        if (listener != null) {
            listener.onItemSelected(almanacData, code);
        }
    }

    /**
     * 显示节假日详细
     */
    private void showFestivalDetail() {
        // Builds the id list in two passes: festivalType 0 or 1 first, then all other types, each
        // pass keeping list order. For example, [A type 2, B type 0, C type 1] becomes ["B", "C",
        // "A"].
        if (almanacData != null) {
            List<Feast> festivalList = almanacData.festivalList;
            if (festivalList == null || festivalList.size() == 0) {
                return;
            }
            List<String> festivalIds = new ArrayList<>();
            for (Feast f : festivalList) {
                if (f.festivalType == 0 || f.festivalType == 1) {
                    festivalIds.add(String.valueOf(f.id));
                }
            }
            for (Feast f : festivalList) {
                if (f.festivalType != 0 && f.festivalType != 1) {
                    festivalIds.add(String.valueOf(f.id));
                }
            }

            if (festivalIds.size() == 0) {
                return;
            }

            //显示节假日详情
            Calendar calendar = Calendar.getInstance();
            // Clears every field, including the time of day taken from Calendar.getInstance, so
            // the calendar holds only the almanac's year, month and day.
            calendar.clear();
            calendar.set(Calendar.YEAR, almanacData.solarYear);
            // solarMonth is zero-based, like Calendar.MONTH.
            calendar.set(Calendar.MONTH, almanacData.solarMonth);
            calendar.set(Calendar.DAY_OF_MONTH, almanacData.solarDay);
            AlmanacNavigator.openFestival(getContext(), calendar,
                    festivalIds.toArray(new String[]{}));

            // Records an analytics event with a fixed event id and label each time the detail
            // screen is opened.
            MobclickAgent.onEvent(getContext(), "huangli_jiexi", "节日详情");
        }
    }

    /**
     * The callback gets the whole almanacData, so both it and the data must be present. The
     * listener is notified with code 22 either way.
     */
    private void onCaiweiClick() {
        if (almanacData != null && callback != null) {
            callback.onLuoPanClick(almanacData);
        }
        notifyListener(22);
    }

    /**
     * The callback receives code 20 while the listener receives 22, the same listener code as
     * onCaiweiClick.
     */
    private void onConstellationClick() {
        if (callback != null) {
            callback.onActionClick(20);
        }
        notifyListener(22);
    }

    /**
     * Here and in the handlers below, the callback and the listener receive the same code.
     */
    private void onTimeClick() {
        if (callback != null) {
            callback.onActionClick(2);
        }
        notifyListener(2);
    }

    private void onJiClick() {
        if (callback != null) {
            callback.onActionClick(1);
        }
        notifyListener(1);
    }

    private void onYiClick() {
        if (callback != null) {
            callback.onActionClick(0);
        }
        notifyListener(0);
    }

    private void onZodiacsClick() {
        if (callback != null) {
            callback.onActionClick(4);
        }
        notifyListener(4);
    }

    /**
     * colorIndex becomes 1 (red) when the day is a holiday that is not a tiaoxiu day, when it is a
     * public holiday, or when AlmanacProvider flags its caiTuId. For example, isHoliday and
     * isTiaoXiu both true, with no public holiday and an unflagged caiTuId, stays 0 (green).
     */
    private void computeHolidayState() {
        colorIndex = 0;
        //0表示绿色，1表示红色
        if ((almanacData.isHoliday && !almanacData.isTiaoXiu) || almanacData.isPublicHoliday || AlmanacProvider.isHolidayOrSolarTerm(almanacData.caiTuId)) {
            colorIndex = 1;
        }

        applyStateColors();
    }

    /**
     * Puts the matching guide arrow to the right of the "more" label and then recolours nine text
     * parts.
     */
    private void applyStateColors() {
        Drawable drawable = WidgetResUtil.getDrawable(getContext(),
                colorIndex == 0 ? R.drawable.alc_shape_green_guide : R.drawable.alc_shape_red_guide
        );
        // setCompoundDrawables draws a drawable with the bounds it already has, so setting the
        // intrinsic size here is what makes the arrow show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        festivalMoreText.setCompoundDrawables(null, null, drawable, null);
        int greenColor = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
        int redColor = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_red_first);
        // computeHolidayState only ever sets 0 or 1, and both branches style the same nine views
        // with one colour.
        if (colorIndex == 0) {
            this.festivalMoreText.setTextColor(greenColor);
            this.dayText.setTextColor(greenColor);
            this.holidayText.setTextColor(greenColor);
            this.dateView.setBottomTextColor(greenColor);
            this.zodiacsView.setTextColor(greenColor);
            this.weekView.setBottomTextColor(greenColor);
            this.caiweiView.setBottomTextColor(greenColor);
            this.timeView.setTopTextColor(greenColor);
            this.constellationView.setBottomTextColor(greenColor);
        } else if (colorIndex == 1) {
            this.festivalMoreText.setTextColor(redColor);
            this.dayText.setTextColor(redColor);
            this.holidayText.setTextColor(redColor);
            this.dateView.setBottomTextColor(redColor);
            this.zodiacsView.setTextColor(redColor);
            this.weekView.setBottomTextColor(redColor);
            this.caiweiView.setBottomTextColor(redColor);
            this.timeView.setTopTextColor(redColor);
            this.constellationView.setBottomTextColor(redColor);
        }
    }

    private void bindData() {
        if (almanacData == null) {
            return;
        }
        // updateHolidayIcons reads almanacData.caiTuId, so it relies on the null check above.
        setDay(almanacData.solarDay);
        updateHolidayIcons();

        // The lunar year and month go on the top line; the lunar date prefix plus the lunar day
        // and "日" go on the bottom line.
        String dateTop = (almanacData.lunarYearStr + almanacData.lunarMonthStr);
        String dateBottom = context.getString(R.string.oms_mmc_date_lunar) +
                (almanacData.lunarDayStr + "日");
        dateView.setTopText(dateTop);
        dateView.setBottomText(dateBottom);

        // animal and animalzc are used both as indexes into the animals array and as suffixes of
        // drawable names, so they must be within that array's range.
        int animal = almanacData.animal;
        int animalzc = almanacData.animalzc;
        String animals[] = context.getResources().getStringArray(
                R.array.oms_mmc_animals);
        String afouls = context.getString(R.string.alc_liteversion_zodiacs_note, animals[animalzc]);
        zodiacsView.setText(afouls);
        zodiacsView.setDrawableLeft(
                WidgetResUtil.getDrawable(context, getAnimalDrawableId(animal)));
        zodiacsView.setDrawableRight(
                WidgetResUtil.getDrawable(context, getAnimalDrawableId(animalzc)));

        weekView.setTopText(almanacData.weekENStr);
        weekView.setBottomText(almanacData.weekCNStr);

        // The badge drawable depends on colorIndex, which is why computeHolidayState must run
        // before bindData. A day that is neither a public holiday nor tiaoxiu has its badge
        // cleared.
        if (almanacData.isPublicHoliday || almanacData.isTiaoXiu) {
            if (colorIndex == 0) {
                weekView.setDrawable(R.drawable.almanac_green_diaoxiu);
            } else if (colorIndex == 1) {
                weekView.setDrawable(R.drawable.almanac_red_holiday);
            }
        } else {
            weekView.setDrawable(null);
        }

        // The short lists are shown by default. Full-text mode swaps in the complete lists, and
        // '#' is then replaced with the app's separator.
        String yiString = almanacData.yiLitedata.toString();
        if (AlcConfig.isFullTextMode(context)) {
            yiString = almanacData.yidata.toString();
        }
        yiString = TextFormatUtils.replaceHashWithSeparator(context, yiString);
        yiText.setText(yiString);

        String jiString = almanacData.jiLitedata.toString();
        if (AlcConfig.isFullTextMode(context)) {
            jiString = almanacData.jidata.toString();
        }
        jiString = TextFormatUtils.replaceHashWithSeparator(context, jiString);
        jiText.setText(jiString);

        caiweiView.setDirection(almanacData.caishenfw);
        caiweiView.setBottomText(almanacData.caishenfwStr);

        // The top line joins shichenGan and shichenZhi with the shichenjixiong text through a
        // format string; the bottom line shows solarShichen.
        String shichenjx = almanacData.shichenGan + almanacData.shichenZhi;
        String shichenjixiong = almanacData.shichenjixiong;
        String shichenJX = context.getString(R.string.alc_liteversion_shichen_jx, shichenjx, shichenjixiong);
        timeView.setTopText(shichenJX);
        timeView.setBottomText(almanacData.solarShichen);

        // Adds one to the zero-based solarMonth for the lookup. The returned index then picks both
        // the constellation name and its drawable.
        int constellation = ConstellationUtils.getConstellationIndex(almanacData.solarMonth + 1, almanacData.solarDay);

        String constellations[] = context.getResources().getStringArray(R.array.alc_liteversion_shichen_constellation_array);
        constellationView.setBottomText(constellations[constellation]);
        constellationView.setDrawableLeft(WidgetResUtil.getDrawable(context, ConstellationUtils.getConstellationDrawableId(context, constellation)));

        //设置节日
        festivalText.setText("");
        String holidayStrTmp = "";
        String festivalStrTmp = "";
        int index = 0;
        List<Feast> feastList = new ArrayList<>();
        // addAll needs a non-null festivalList. Copying leaves the data's own list untouched while
        // it is iterated.
        feastList.addAll(almanacData.festivalList);
        for (Feast feast : feastList) {
            // 最多显示3个节日
            if (index >= 3) {
                break;
            }
            String holidayName = feast.name;
            // The length is taken before any truncation and is also the end point for keeping the
            // last character below.
            int length = holidayName.length();
            if (feast.festivalType == 0 || feast.festivalType == 1) {
                if (!TextUtils.isEmpty(holidayName)) {
                    index++;
                    holidayStrTmp += (holidayStrTmp.equals("") ? "" : "\n");

                    // Shortening rule. In full-text mode a name longer than 16 characters keeps
                    // its first 17 characters plus "...". Any other name of 6 or more characters
                    // keeps its first 3 characters, "..." and its last character, so "ABCDEFG"
                    // becomes "ABC...G". Shorter names stay as they are.
                    if (length > 16 && AlcConfig.isFullTextMode(getContext())) {
                        holidayName = holidayName.substring(0, 17) + "...";
                    } else {
                        if (holidayName.length() >= 6) {
                            holidayName = holidayName.substring(0, 3) + "..." + holidayName.substring(length - 1, length);
                        }
                    }
                    holidayStrTmp += holidayName;
                }
            } else {
                if (!TextUtils.isEmpty(holidayName)) {
                    index++;
                    // Other festival types follow the same newline joining and shortening rule,
                    // collected separately so they can be placed before the holidays.
                    festivalStrTmp += (festivalStrTmp.equals("") ? "" : "\n");

                    if (length > 16 && AlcConfig.isFullTextMode(getContext())) {
                        holidayName = holidayName.substring(0, 17) + "...";
                    } else {
                        if (holidayName.length() >= 6) {
                            holidayName = holidayName.substring(0, 3) + "..." + holidayName.substring(length - 1, length);
                        }
                    }
                    festivalStrTmp += holidayName;
                }
            }
        }

        // 麒麟、风凰、探病
        String curseStrTmp = "";
        // The first two flags are joined without a separator, and the third always starts on its
        // own line when text precedes it.
        if (almanacData.isQilin) {
            curseStrTmp = ResourceUtils.getString(R.string.alc_data_ql);
        }
        if (almanacData.isFenghuang) {
            curseStrTmp += ResourceUtils.getString(R.string.alc_data_fh);
        }
        if (almanacData.isTanbing) {
            if (!TextUtils.isEmpty(curseStrTmp)) {
                curseStrTmp += "\n";
            }
            curseStrTmp += ResourceUtils.getString(R.string.alc_data_tanbing);
        }

        // The "more" link shows only when a festival or holiday name was collected; flag text
        // alone does not show it.
        if (TextUtils.isEmpty(festivalStrTmp) && TextUtils.isEmpty(holidayStrTmp)) {
            festivalMoreText.setVisibility(View.GONE);
        } else {
            festivalMoreText.setVisibility(View.VISIBLE);
        }

        // The final order is flag text, then other festivals, then holidays of type 0 or 1,
        // separated by newlines. For example, flags "X", festival "F" and holiday "H" give
        // "X\nF\nH".
        if (TextUtils.isEmpty(festivalStrTmp)) {
            festivalStrTmp = curseStrTmp;
        } else if (!TextUtils.isEmpty(curseStrTmp)) {
            festivalStrTmp = curseStrTmp + "\n" + festivalStrTmp;
        }

        if (!TextUtils.isEmpty(festivalStrTmp) && !TextUtils.isEmpty(holidayStrTmp)) {
            festivalStrTmp += "\n";
        }
        festivalStrTmp += holidayStrTmp;

        festivalText.setText(festivalStrTmp);
    }

    /**
     * 设置日
     */
    private void setDay(int day) {
        // setIncludeFontPadding(false) removes the font's extra top and bottom padding, so the
        // number sits centred.
        dayText.setText(String.valueOf(day));
        // 取消字体的排除，以获得完美居中效果
        dayText.setIncludeFontPadding(false);
    }

    /**
     * 节气与公众节日判断
     */
    private void updateHolidayIcons() {
        // Both indicators are hidden first because the view is reused across days; otherwise a
        // previous day's icon would stay visible.
        holidayText.setVisibility(View.GONE);
        jieqiImage.setVisibility(View.GONE);
        // caiTuId在节气id列表中认为是节气日，在大节日id列表中认为是节日
        if (almanacData.caiTuId != -1) {
            if (Arrays.asList(getResources().getStringArray(R.array.solar_terms_id)).contains(String.valueOf(almanacData.caiTuId))) {
                int cd = getCaituDrawableId(almanacData.caiTuId);
                // getCaituDrawableId yields 0 when no drawable matches, so the image is shown only
                // for a real resource id.
                if (cd > 0) {
                    jieqiImage.setImageResource(cd);
                    jieqiImage.setVisibility(View.VISIBLE);
                } else {
                    jieqiImage.setVisibility(View.GONE);
                }
            } else if (Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).contains(String.valueOf(almanacData.caiTuId))) {
                // big_holiday_name is read at the position of the id in big_holiday_id, so the two
                // arrays must line up entry for entry.
                int index = Arrays.asList(ResourceUtils.getStringArray(R.array.big_holiday_id)).indexOf(String.valueOf(almanacData.caiTuId));
                holidayText.setText(ResourceUtils.getStringArray(R.array.big_holiday_name)[index]);
                holidayText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取生肖ID
     */
    public int getAnimalDrawableId(int alc_liteversion_animal_index) {
        // The resource id is resolved from a name ending in the animal index. getIdentifier
        // returns 0 for a missing name and that 0 is returned; the fallback drawable is used only
        // when the lookup throws.
        try {
            return getResources().getIdentifier(
                    "alc_liteversion_animal_" + alc_liteversion_animal_index, "drawable", context.getPackageName());
        } catch (Exception e) {
            LogUtil.e("GreenAlmanacView", "没有找到资源文件!", e);
        }
        return R.drawable.alc_liteversion_animal_0;
    }

    /**
     * 获取节气、节日图片id
     */
    public int getCaituDrawableId(int caituId) {
        // The result is 0 both when no drawable of that name exists and when the lookup throws,
        // and updateHolidayIcons treats 0 as "no image".
        try {
            return getResources().getIdentifier(
                    "almanac_caitu_" + caituId, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is saved. The day data is not kept, so after the view is
        // recreated setHuangLi must be called again.
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Only stores the context and listener. The layout is inflated on the first setHuangLi call,
     * not here.
     */
    public HuangliView(Context context, AlmanacHuangliListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }
}
