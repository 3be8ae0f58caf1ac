/*
 * Shows a searchable list of favourable dates for one ZeriType, with a header for the date range,
 * birth dates and filters. onActivityCreated reads the type from the arguments, sets the default
 * range and the stored birth dates, builds the item binder and adapter, then calls loadPage(1).
 * loadPage sends marriage types to a paged server request and all other types to a DataTask that
 * scans the range one day at a time. Both paths end in handleResult and updateList, which keep the
 * unfiltered items in `items` and apply the weekend and score filters. The `mode` field must be
 * set before a picker opens, because onDateResult reads it to choose which calendar to update.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.adapter.ZeriResultAdapter;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ResultProfile;
import com.velviria.almanac.almanac.zeri.bean.ZeriResult;
import com.velviria.almanac.almanac.zeri.util.LuckyNumberUtil;
import com.velviria.almanac.almanac.zeri.util.MarryAskPrefs;
import com.velviria.almanac.almanac.zeri.view.ZeriResultBinder;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.score.ActivityScorer;
import com.velviria.almanac.base.fragment.DatePickerFragment;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreEvent;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreListener;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.view.SwitchView;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 择日结果界面
 */
public class ZeriResultFragment extends DatePickerFragment implements View.OnClickListener, ZeriResultBinder.ItemSelectListener, LoadMoreListener {

    /**
     * Bounds of the search range. They start as today and today plus three months, and
     * onDateResult replaces them with the picker's Calendar objects.
     */
    private Calendar startDate, endDate;
    /**
     * Birth times restored from preferences, or 1 March 1990 by default. They are sent to searches
     * only while birthSwitch is opened.
     */
    private Calendar maleBirth, femaleBirth;
    /**
     * Read from the arguments in onActivityCreated. setBirthOpened changes its useBazi flag in
     * place.
     */
    private ZeriType zeriType;

    private TextView maleDateText;
    private TextView startText, endText, maleTime,femaleTime;
    /**
     * goodText and fesText in the header and goodCheckbox and fesCheckbox in the floating
     * limitLayout use the same ids and show the same two filters. A click on either copy toggles
     * both.
     */
    private TextView goodText, fesText, goodCheckbox, fesCheckbox,descText,titleText,maleMessage, femaleMessage;
    private SwitchView birthSwitch;
    private View malePanel, femalePanel,dateTip,descLine,bazi1Panel,bazi2Panel;

    /**
     * Inflated without a parent and handed to the adapter as its header, so the header controls
     * scroll with the list.
     */
    private View headerView;
    private View errorView;
    private View emptyView;
    /**
     * Floating copy of the filter row. The scroll listener in initAdapter shows it once the header
     * has scrolled up to its filter group.
     */
    private View limitLayout;
    private ViewGroup limitGroup;

    private ZeriResultAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private ZeriResultBinder zeriView;

    /**
     * Page number taken from the last server response. loadPage(page + 1) and the load-more checks
     * compare it with totalPages.
     */
    private int page;
    private int totalPages;

    /**
     * First-page result that updateList filters again whenever a filter is toggled or another page
     * arrives.
     */
    private ZeriResult lastResult;
    /**
     * Unfiltered items collected from all loaded pages. updateList copies them back into the
     * result before filtering, so turning a filter off brings back the items it had removed.
     */
    private List<ResultData.Item> items;

    // 0: start date, 1: end date, 2: male birth, 3: female birth
    private int mode = 0;

    /**
     * Stores the type under "ext_data". onActivityCreated reads that key without a null check, so
     * the fragment needs to be built through this factory.
     */
    public static ZeriResultFragment newInstance(ZeriType zeriType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_data", zeriType);

        ZeriResultFragment fragment = new ZeriResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_result_fragment, container, false);
    }

    /**
     * Inflates the empty, error and header layouts without a parent so they can be handed to the
     * adapter. It finds the header and floating-row views, makes pull-to-refresh reload page 1,
     * and routes every click to onClick.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the inner views with the base empty and error ids are kept, because these are the
        // views passed to adapter.setEmptyView.
        emptyView = View.inflate(getActivity(), R.layout.alc_zeri_result_empty, null).findViewById(R.id.alc_base_emptyview);
        errorView = View.inflate(getActivity(), R.layout.alc_zeri_result_error, null).findViewById(R.id.alc_base_errorview);
        headerView = View.inflate(getActivity(), R.layout.alc_zeri_result_header, null);

        limitLayout = view.findViewById(R.id.alc_zeri_limit_layout);
        // These two ids are looked up inside limitLayout. The same ids are looked up in headerView
        // below, which gives two separate view pairs for each filter.
        fesCheckbox = limitLayout.findViewById(R.id.alc_zeri_date_limit_checkbox_fes);
        goodCheckbox = limitLayout.findViewById(R.id.alc_zeri_date_limit_checkbox_good);

        startText = headerView.findViewById(R.id.alc_zeri_date_limit_start_text);
        endText = headerView.findViewById(R.id.alc_zeri_date_limit_end_text);
        maleMessage = headerView.findViewById(R.id.almanac_zeri_result_man_message);
        femaleMessage = headerView.findViewById(R.id.almanac_zeri_result_famale_message);
        maleTime = headerView.findViewById(R.id.alc_zeri_fale_time);
        femaleTime = headerView.findViewById(R.id.alc_zeri_famale_time);
        malePanel = headerView.findViewById(R.id.alc_zeri_fale_pannel);
        femalePanel = headerView.findViewById(R.id.alc_zeri_famale_pannel);
        maleDateText = headerView.findViewById(R.id.alc_zeri_bazi_part1_date_text);
        dateTip = headerView.findViewById(R.id.alc_zeri_bazi_part1_date_tip);
        descText = headerView.findViewById(R.id.alc_zeri_date_type_desc_text);
        titleText = headerView.findViewById(R.id.alc_zeri_date_type_title_text);
        descLine = headerView.findViewById(R.id.alc_zeri_date_type_desc_line);
        bazi1Panel = headerView.findViewById(R.id.alc_zeri_bazi_part1_date_panel1);
        bazi2Panel = headerView.findViewById(R.id.alc_zeri_bazi_part1_date_panel2);
        birthSwitch = headerView.findViewById(R.id.alc_zeri_date_limit_checkbox);
        fesText = headerView.findViewById(R.id.alc_zeri_date_limit_checkbox_fes);
        goodText = headerView.findViewById(R.id.alc_zeri_date_limit_checkbox_good);
        limitGroup = headerView.findViewById(R.id.alc_zeri_date_limit_checkbox_group);

        recyclerView = view.findViewById(R.id.alc_zeri_date_rv);
        refreshLayout = view.findViewById(R.id.alc_zeri_date_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        errorView.setOnClickListener(this);
        fesText.setOnClickListener(this);
        goodText.setOnClickListener(this);
        recyclerView.setNestedScrollingEnabled(true);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        maleDateText.setOnClickListener(this);
        birthSwitch.setOnClickListener(this);
        femalePanel.setOnClickListener(this);
        fesCheckbox.setOnClickListener(this);
        goodCheckbox.setOnClickListener(this);
        malePanel.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before any other method reads zeriType. setBirthOpened, loadPage and the binder
        // all use it.
        zeriType = (ZeriType) getArguments().getSerializable("ext_data");

        // The weekend and score filters are offered only for types with isYi set.
        if (!zeriType.isYi) {
            limitGroup.setVisibility(View.GONE);
        }

        // An id of -1 hides the description block. Any other id indexes the almanac_yiji_analysis
        // array directly.
        if(zeriType.id==-1){
            descText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            descLine.setVisibility(View.GONE);
        }else{
            descText.setText(getStringArray2(R.array.almanac_yiji_analysis)[zeriType.id]);
            // shownName takes priority over name when it is set. Zeri types also wrap the name in
            // the title format string.
            String name = TextUtils.isEmpty(zeriType.shownName) ? zeriType.name : zeriType.shownName;
            if (zeriType.isZeri) {
                name = getString(R.string.alc_almanac_zeri_text_type_title, name);
            }
            titleText.setText(name);
        }

        // Default range: today until the same day three months later, each shown in ymd2 format.
        startDate = Calendar.getInstance();
        showDateYmd2(startDate, startText);

        endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 3);
        showDateYmd2(endDate, endText);

        // A stored value of -1 is treated as "nothing saved", which leads to the fixed default
        // date.
        long maleTimeMill = PreferenceUtils.getLongValue(getActivity(), "key_zeri_male");
        long famaleTimeMill = PreferenceUtils.getLongValue(getActivity(), "key_zeri_famale");
        if (maleTimeMill != -1) {
            maleBirth = Calendar.getInstance();
            maleBirth.setTimeInMillis(maleTimeMill);
            showDate(maleBirth, maleDateText);
            showDate(maleBirth,maleTime);
        } else {
            maleBirth = Calendar.getInstance();
            // Calendar months start at zero, so month 2 is March. Only the date is set, so the
            // time of day stays the current one.
            maleBirth.set(Calendar.YEAR, 1990);
            maleBirth.set(Calendar.MONTH, 2);
            maleBirth.set(Calendar.DAY_OF_MONTH, 1);
            showDate(maleBirth, maleDateText);
            showDate(maleBirth,maleTime);
        }

        if (famaleTimeMill != -1) {
            femaleBirth = Calendar.getInstance();
            femaleBirth.setTimeInMillis(famaleTimeMill);
        } else {
            femaleBirth = Calendar.getInstance();
            femaleBirth.set(Calendar.YEAR, 1990);
            femaleBirth.set(Calendar.MONTH, 2);
            femaleBirth.set(Calendar.DAY_OF_MONTH, 1);
        }
        showDate(femaleBirth,femaleTime);

        // Restoring an opened switch also runs setBirthOpened, which sets zeriType.useBazi and
        // shows the right bazi panel before the first load.
        boolean isOpenBirth = PreferenceUtils.getBooleanByKey(getActivity(), "key_zeri_is_open_birth");
        if (isOpenBirth) {
            birthSwitch.setOpened(true);
            setBirthOpened(birthSwitch, true);
        }

        // The binder gets both birth times now, and onDateResult sends them again after each
        // birth-date change.
        zeriView = new ZeriResultBinder(getActivity(), zeriType, this);
        zeriView.setRange(maleBirth.getTimeInMillis(), femaleBirth.getTimeInMillis());

        initAdapter();

        loadPage(1);
    }

    /**
     * Writes a Calendar into a label in the ymd2 format. The month is moved from zero-based to
     * one-based before padding, so March (index 2) becomes 3 and is then passed to
     * DateUtils.padTwoDigits.
     */
    public void showDateYmd2(Calendar calendar, TextView view) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String s = getString(R.string.alc_base_date_format_ymd2,
                year + "",
                DateUtils.padTwoDigits(month),
                DateUtils.padTwoDigits(day));
        view.setText(s);
    }

    /**
     * Same as showDateYmd2 but with the ymd format string, which is used for the birth-date
     * labels.
     */
    public void showDate(Calendar time, TextView view) {
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH) + 1;
        int day = time.get(Calendar.DAY_OF_MONTH);
        String s = getString(R.string.alc_base_date_format_ymd,
                year + "",
                DateUtils.padTwoDigits(month),
                DateUtils.padTwoDigits(day));

        view.setText(s);

    }

    /**
     * Acts only when given birthSwitch. It saves the state and sets zeriType.useBazi. When opened,
     * a double type shows panel 2 and refreshes the bazi text, while a single type shows panel 1.
     * When closed, both panels are hidden and the date tip is shown again.
     */
    public void setBirthOpened(View view, boolean opened) {
        if (view == birthSwitch) {
            PreferenceUtils.setBooleanByKey(getActivity(), "key_zeri_is_open_birth", opened);
            if (opened) {
                zeriType.useBazi = true;
                dateTip.setVisibility(View.GONE);
                if(zeriType.isDouble){
                    bazi1Panel.setVisibility(View.GONE);
                    bazi2Panel.setVisibility(View.VISIBLE);
                    updateBazi();
                }else{
                    bazi1Panel.setVisibility(View.VISIBLE);
                }
            } else {
                zeriType.useBazi = false;
                dateTip.setVisibility(View.VISIBLE);
                bazi1Panel.setVisibility(View.GONE);
                bazi2Panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each date label sets `mode` before opening its picker, because onDateResult reads this field
     * to decide which calendar to replace. The birth pickers get the extra flag value 1048560L,
     * and the range pickers use the plain picker.
     */
    @Override
    public void onClick(View v) {
        if (v == maleDateText || v == malePanel) {
            mode = 2;
            showDatePickerWithFlags(maleBirth, 1048560L, mode);
        } else if (v == femalePanel) {
            mode = 3;
            showDatePickerWithFlags(femaleBirth, 1048560L, mode);
        } else if (v == startText) {
            mode = 0;
            showDatePicker(startDate, mode);
        } else if (v == endText) {
            mode = 1;
            showDatePicker(endDate, mode);
        } else if (v == errorView) {
            loadPage(page + 1);
        } else if (v == goodText) {
            // A filter can only be toggled once a result exists to filter. Otherwise a failure
            // toast is shown and the flag is left unchanged.
            if (lastResult == null) {
                Toast.makeText(getActivity(), R.string.alc_almanac_zeri_data_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            goodChecked = !goodChecked;
            updateCheckboxStyle(v, goodChecked);
            updateCheckboxStyle(goodCheckbox, goodChecked);
            updateList(lastResult);
        } else if (v == goodCheckbox) {
            // callOnClick sends the floating copy through the goodText branch, so the flag and
            // both styles change together.
            goodText.callOnClick();
        } else if (v == fesText) {
            if (lastResult == null) {
                Toast.makeText(getActivity(), R.string.alc_almanac_zeri_data_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            fesChecked = !fesChecked;
            updateCheckboxStyle(v, fesChecked);
            updateCheckboxStyle(fesCheckbox, fesChecked);
            updateList(lastResult);
        } else if (v == fesCheckbox) {
            fesText.callOnClick();
        } else if (v == birthSwitch) {
            // Applies the switch's current state, sends an analytics event only when it is opened,
            // and always reloads from page 1.
            setBirthOpened(birthSwitch, birthSwitch.isOpened());
            if (birthSwitch.isOpened()) {
                EventTracker.onZeriShengriOn(getActivity());
            }
            loadPage(1);
        }
    }

    private boolean goodChecked;
    private boolean fesChecked;

    /**
     * Checked state gets the selected background, a left check icon and red text, and unchecked
     * state clears all three. setCompoundDrawables uses the drawable's bounds as they are, so the
     * bounds are set first to the drawable's minimum size.
     */
    private void updateCheckboxStyle(View view, boolean checked) {
        if (checked) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.almanac_zeri_result_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setBackgroundResource(R.drawable.alc_zeri_checkbox_select);
            TextView tv = (TextView) view;
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setTextColor(0xffb82b33);
        } else {
            view.setBackgroundResource(R.drawable.alc_zeri_checkbox_nor);
            TextView tv = (TextView) view;
            tv.setCompoundDrawables(null, null, null, null);
            tv.setTextColor(0xff888888);
        }
    }

    /**
     * Returns false and shows a toast when DateUtils.getDaysBetween(startDate, endDate) is zero or
     * positive. While birth dates are in use, it also returns false when either birth time is
     * after now.
     */
    private boolean checkDates() {
        if (DateUtils.getDaysBetween(startDate, endDate) >= 0) {
            Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_nolate, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (birthSwitch.isOpened()) {
            Calendar c = Calendar.getInstance();
            if (c.before(maleBirth) || c.before(femaleBirth)) {
                Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_birth_late, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDateResult(int chooseType, int mode, String date, Calendar calendar, Lunar lunar) {
        super.onDateResult(chooseType, mode, date, calendar, lunar);
        if (this.mode == 0) {
            if (checkRange(calendar, endDate)) {
                startDate = calendar;
                startText.setText(formatDate(date,false));
            } else {
                return;
            }
        } else if (this.mode == 1) {
            if (checkRange(startDate, calendar)) {
                endDate = calendar;
                endText.setText(formatDate(date,false));
            } else {
                return;
            }
        } else if (this.mode == 2) {
            maleBirth = calendar;
            maleBirth.set(Calendar.MINUTE, 0);
            maleBirth.set(Calendar.MILLISECOND, 0);
            maleDateText.setText(chooseType == 1 ? formatDate(date, true) : getLunarText(calendar));
            maleTime.setText(chooseType == 1 ? formatDate(date, true) : getLunarText(calendar));
            updateBazi();
        } else if (this.mode == 3) {
            femaleBirth = calendar;
            femaleBirth.set(Calendar.MINUTE, 0);
            femaleBirth.set(Calendar.MILLISECOND, 0);
            femaleTime.setText(chooseType == 1 ? formatDate(date, true) : getLunarText(calendar));
            updateBazi();
        }

        // Runs after every accepted change, so the binder always holds the current birth times.
        zeriView.setRange(maleBirth.getTimeInMillis(), femaleBirth.getTimeInMillis());
        if (checkDates()) {
            // Birth times are saved only while the switch is opened. The female time is saved only
            // for double types, matching what loadPage sends.
            if ((this.mode == 2 || this.mode == 3) && birthSwitch.isOpened()) {
                PreferenceUtils.setLongValue(getActivity(), "key_zeri_male", maleBirth.getTimeInMillis());
                if(zeriType.isDouble){
                    PreferenceUtils.setLongValue(getActivity(), "key_zeri_famale", femaleBirth.getTimeInMillis());
                }
            }

            loadPage(1);
        }
    }

    /**
     * When is is false, 年 and 月 become dashes and 日 is dropped, so "Y年M月D日" becomes "Y-M-D". When
     * is is true, the text is returned unchanged.
     */
    private String formatDate(String s,boolean is) {
        if(!is){
            return s.replace("年", "-").replace("月", "-").replace("日", "");
        }
       return s;
    }

    /**
     * 1825 days is five 365-day years. The absolute value makes the check ignore which bound comes
     * first.
     */
    private boolean checkRange(Calendar start, Calendar end) {
        long gap = 1825L;
        boolean fitRange = Math.abs(DateUtils.getDaysBetween(start, end)) <= gap;
        if (!fitRange) {
            Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_toolarge, Toast.LENGTH_SHORT).show();
        }

        return fitRange;
    }

    /**
     * Builds the text for both header messages. Each birth time is copied into a new Calendar and
     * converted to lunar. From that come the zodiac animal, the life-palace name from
     * alc_base_minggong_items, and the four cyclical pillars for year, month, day and hour. The
     * male index comes from getLuckyFlag and the female index from getDigitFlag.
     */
    private void updateBazi() {
        String[] minggongItem = getStringArray2(R.array.alc_base_minggong_items);

        ResultProfile profile = new ResultProfile();
        profile.male = new ResultProfile.Item();
        profile.female = new ResultProfile.Item();

        Calendar cc = Calendar.getInstance();
        cc.setTimeInMillis(maleBirth.getTimeInMillis());
        Lunar lunar = LunarCalendar.solarToLunar(cc);

        profile.male.zodiac = Lunar.getAnimal(lunar.getAnimal());
        profile.male.life = minggongItem[LuckyNumberUtil.getLuckyFlag(lunar.getSolarYear())];
        profile.male.bazi = new ResultProfile.Bazi();
        profile.male.bazi.y = Lunar.getCyclicalString(lunar.getCyclicalYear());
        profile.male.bazi.m = Lunar.getCyclicalString(lunar.getCyclicalMonth());
        profile.male.bazi.d = Lunar.getCyclicalString(lunar.getCyclicalDay());
        profile.male.bazi.h = Lunar.getCyclicalString(lunar.getCyclicalTime());

        Calendar cc2 = Calendar.getInstance();
        cc2.setTimeInMillis(femaleBirth.getTimeInMillis());
        Lunar lunar2 = LunarCalendar.solarToLunar(cc2);
        profile.female.zodiac = Lunar.getAnimal(lunar2.getAnimal());
        profile.female.life = minggongItem[LuckyNumberUtil.getDigitFlag(lunar2.getSolarYear())];
        profile.female.bazi = new ResultProfile.Bazi();
        profile.female.bazi.y = Lunar.getCyclicalString(lunar2.getCyclicalYear());
        profile.female.bazi.m = Lunar.getCyclicalString(lunar2.getCyclicalMonth());
        profile.female.bazi.d = Lunar.getCyclicalString(lunar2.getCyclicalDay());
        profile.female.bazi.h = Lunar.getCyclicalString(lunar2.getCyclicalTime());

        maleMessage.setText(getString(R.string.alc_almanac_zeri_text_fale_message, profile.male.zodiac, profile.male.life, profile.male.bazi.getString()));
        femaleMessage.setText(getString(R.string.alc_almanac_zeri_text_famale_message,profile.female.zodiac,profile.female.life,profile.female.bazi.getString()));
    }

    public String getLunarText(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        int lunarYear = lunar.getLunarYear();
        int lunarMonth = lunar.getLunarMonth();
        // Month values above 12 are folded back by 12. A value above 12 whose folded month equals
        // the year's leap month is marked leap. Ordinary months index the names directly.
        if (lunarMonth > 12) lunarMonth = lunarMonth - 12;
        int lunarDay = lunar.getLunarDay();

        // Example: a lunar month value of 14 in a year whose leap month is 2 folds to 2, is marked
        // leap, and takes the name at index 1 with the leap prefix added.
        int leapMonth = LunarCalendar.getLeapMonth(lunarYear);
        boolean lunarIsLeap = false;
        if (leapMonth > 0) {
            if (lunar.getLunarMonth() > 12 && lunarMonth == leapMonth) {
                lunarIsLeap = true;
            }
        }

        String[] lunar_month = getResources().getStringArray(R.array.oms_mmc_lunar_month);
        String[] lunar_day = getResources().getStringArray(R.array.oms_mmc_lunar_day);
        String leap = lunar_month[lunarMonth - 1];

        if (lunarIsLeap) leap = getResources().getString(R.string.alc_lunar_text) + leap;

        // Lunar day numbers start at 1, so day d takes entry d - 1 of the day-name array.
        return getResources().getString(R.string.almanac_calendar_year_month_day_lunar, lunarYear, leap, lunar_day[lunarDay - 1]);
    }

    /**
     * While b is true, the range labels, birth panels and switch are locked and the refresh
     * spinner runs. Both request paths clear it when they finish.
     */
    private void setLoading(boolean b) {
        startText.setEnabled(!b);
        endText.setEnabled(!b);
        maleDateText.setEnabled(!b);
        malePanel.setEnabled(!b);
        femalePanel.setEnabled(!b);
        refreshLayout.setRefreshing(b);
        birthSwitch.setClickable(!b);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * With setHeaderAndEmpty enabled, setting null data shows this empty view under the header
     * instead of removing the header.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(emptyView);
        adapter.setNewData(null);
    }

    /**
     * Same as showEmpty but with the error view, whose click handler retries the next page.
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(errorView);
        adapter.setNewData(null);
    }

    /**
     * The local filter code is -1 for no filter, 0 for weekend only, 1 for score only and 2 for
     * both. Both filters run one after the other, so an item is kept only if it falls on a weekend
     * and scores at least 30.
     */
    private void updateList(ZeriResult zeriResult) {
        int mode = -1;
        if (fesChecked && goodChecked) {
            mode = 2;
        } else if (goodChecked) {
            mode = 1;
        } else if (fesChecked) {
            mode = 0;
        }

        refreshLayout.setRefreshing(true);
        // The first call after handleResult takes the incoming list as the base. Later calls put
        // the base list back into the result before filtering. The filters swap in new lists
        // rather than removing from the old one, so `items` is never reduced.
        if (items == null) {
            items = zeriResult.dates.list;
        } else {
            zeriResult.dates.list = items;
        }
        if (mode == 0/*周末*/) {
            filterWeekend(zeriResult);
        } else if (mode == 1/*高分*/) {
            filterByScore(zeriResult);
        } else if (mode == 2/*周末高分*/) {
            filterWeekend(zeriResult);
            filterByScore(zeriResult);
        }

        // If filtering removes every item on this page and more pages exist, the next page is
        // requested at once, so the user does not see an empty list while data is still coming.
        if(zeriResult.dates.list != null && zeriResult.dates.list.size() == 0 && page + 1 <= totalPages){
            loadPage(page + 1);
        }
        adapter.setNewData(zeriResult.dates.list);
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);
    }

    /**
     * Keeps items whose week text, from the third character on, is 六 or 日 (Saturday or Sunday).
     * For example "星期六" gives "六" and is kept. Week texts shorter than three characters are
     * dropped.
     */
    private void filterWeekend(ZeriResult zeriResult) {
        List<ResultData.Item> itemList = zeriResult.dates.list;
        List<ResultData.Item> list = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            ResultData.Item item = itemList.get(i);
            if (item.week.length() >= 3) {
                String weekD = item.week.substring(2);
                if (weekD.equals("六") || weekD.equals("日")) {
                    list.add(item);
                }
            }
        }
        zeriResult.dates.list = list;
    }

    /**
     * Keeps items scoring 30 or more. Scores come from the server, or from ActivityScorer in
     * DataTask.
     */
    private void filterByScore(ZeriResult zeriResult) {
        List<ResultData.Item> itemList = zeriResult.dates.list;
        List<ResultData.Item> list = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            ResultData.Item item = itemList.get(i);
            if (item.score >= 30) {
                list.add(item);
            }
        }
        zeriResult.dates.list = list;
    }

    /**
     * A birth time of 0 means "not used". It is sent when the switch is closed, and for the female
     * time also when the type is not double. DataTask skips the profile and the clash check for a
     * 0 value.
     */
    private void loadPage(int page) {
        long startTime = startDate.getTimeInMillis();
        long endTime = endDate.getTimeInMillis();
        long maleTime = birthSwitch.isOpened() ? maleBirth.getTimeInMillis() : 0;
        long famaleTime = (birthSwitch.isOpened() && zeriType.isDouble) ? femaleBirth.getTimeInMillis() : 0;

        requestData(zeriType.name, startTime, endTime, maleTime, famaleTime, page);
    }

    /**
     * Only isYi types named 结婚 or 結婚 go to the paged server request with code 13. Every other type
     * goes to the local scan. A server result is dropped as empty when the activity is finishing
     * or the fragment is not resumed. It is also shown as empty when it cannot be parsed or has no
     * items.
     */
    protected void requestData(final String yiName, long startTime, long endTime, long maleTime, long famaleTime, final int page) {
        setLoading(true);
        if (zeriType.isYi && (zeriType.name.equals("結婚") || zeriType.name.equals("结婚"))) {
            ApiHelper.fetchChoice(getActivity(), yiName, 13, startTime, endTime, maleTime, famaleTime, page, new BaseHttpCallback(getActivity()) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    setLoading(false);
                }

                @Override
                public void onSuccess(String json) {
                    if (getActivity() != null) {
                        if (getActivity().isFinishing()) {
                            return;
                        }
                    }
                    ZeriResult zeriResult = GsonUtils.fromJson(json, ZeriResult.class);
                    if (zeriResult == null || !isResumed() || zeriResult.dates == null
                            || zeriResult.dates.list == null || zeriResult.dates.list.size() <= 0) {
                        showEmpty();
                        return;
                    }

                    // The page numbers come from the response, not from the requested page. Page 1
                    // resets the list, and later pages are appended.
                    ZeriResultFragment.this.page = zeriResult.dates.page;
                    ZeriResultFragment.this.totalPages = zeriResult.dates.total_pages;
                    fillDateFields(zeriResult);
                    handleResult(zeriResult, ZeriResultFragment.this.page == 1);

                    showList();
                    updateLoadMore(ZeriResultFragment.this.page, ZeriResultFragment.this.totalPages);
                }

                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                    if (!isResumed()) {
                        return;
                    }
                    // If later pages remain, only the load-more footer shows failure and the items
                    // already loaded stay. Otherwise the whole list is swapped for the error view.
                    if (ZeriResultFragment.this.page < ZeriResultFragment.this.totalPages) {
                        adapter.loadMoreFail();
                    } else {
                        showError();
                    }
                }
            });
        } else {
            executeSearch(yiName, startTime, endTime, maleTime, famaleTime, zeriType.isYi);
        }
    }

    /**
     * Converts the type name into the exact spelling used in almanac_yiji_list before scanning.
     * Renovation in either script is first replaced by entry 46 of the app's array. An entry
     * matching the name as given, in simplified form or in traditional form, replaces it. The loop
     * does not stop at a match, so the last matching entry wins.
     */
    protected void executeSearch(final String yiName, long startTime, long endTime, long maleTime, long famaleTime, boolean checkChong) {
        DataTask task = new DataTask();
        String tmpYiName = yiName;
        if ("装修".equals(tmpYiName) || "裝修".equals(tmpYiName)) {
            tmpYiName = getActivity().getResources().getStringArray(R.array.almanac_yiji_list)[46];
        }

        String[] yiji = ResourceUtils.getStringArray(com.velviria.almanac.base.R.array.almanac_yiji_list);
        String simpleYiji = oms.mmc.util.ChineseConverter.toSimplified(tmpYiName);
        String tradYiji = oms.mmc.util.ChineseConverter.toTraditional(tmpYiName);
        for (int i = 0; i < yiji.length; i++) {
            if (yiji[i].equals(tmpYiName)) {
                tmpYiName = yiji[i];
                continue;
            } else if (yiji[i].equals(simpleYiji)) {
                tmpYiName = yiji[i];
                continue;
            } else if (yiji[i].equals(tradYiji)) {
                tmpYiName = yiji[i];
                continue;
            }
        }

        task.execute(tmpYiName, startTime, endTime, maleTime, famaleTime, checkChong);

    }

    /**
     * Scans every day from start to end inclusive on a background thread and builds a ZeriResult
     * in the same shape as a server response. Each result is one page, and it includes the birth
     * profiles built the same way as in updateBazi. The parameters arrive as the positional array
     * from executeSearch and are cast back in that order.
     */
    private class DataTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            final String targetYiName = (String) params[0];
            long startDateTime = (long) params[1];
            long endDateTime = (long) params[2];
            long maleTime = (long) params[3];
            long famaleTime = (long) params[4];
            boolean checkChong = (boolean) params[5];

            // The activity is captured once. The day loop ends early if it is null or starts
            // finishing.
            final Activity activity = getActivity();

            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(startDateTime);

            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(endDateTime);

            String[] minggongItem = getStringArray2(R.array.alc_base_minggong_items);

            ZeriResult cachedResult = new ZeriResult();
            cachedResult.profile = new ResultProfile();
            cachedResult.profile.male = new ResultProfile.Item();
            cachedResult.profile.female = new ResultProfile.Item();

            Calendar maleCalendar = null;
            if (!(0 == maleTime)) {
                maleCalendar = Calendar.getInstance();
                maleCalendar.setTimeInMillis(maleTime);
                Lunar maleLuar = LunarCalendar.solarToLunar(maleCalendar);
                cachedResult.profile.male.zodiac = Lunar.getAnimal(maleLuar.getAnimal());
                cachedResult.profile.male.life = minggongItem[LuckyNumberUtil.getLuckyFlag(maleLuar.getSolarYear())];
                cachedResult.profile.male.bazi = new ResultProfile.Bazi();
                cachedResult.profile.male.bazi.y = Lunar.getCyclicalString(maleLuar.getCyclicalYear());
                cachedResult.profile.male.bazi.m = Lunar.getCyclicalString(maleLuar.getCyclicalMonth());
                cachedResult.profile.male.bazi.d = Lunar.getCyclicalString(maleLuar.getCyclicalDay());
                cachedResult.profile.male.bazi.h = Lunar.getCyclicalString(maleLuar.getCyclicalTime());
            }

            Calendar femaleCalendar = null;
            if (!(0 == famaleTime)) {
                femaleCalendar = Calendar.getInstance();
                femaleCalendar.setTimeInMillis(famaleTime);
                Lunar famaleLuar = LunarCalendar.solarToLunar(femaleCalendar);
                cachedResult.profile.female.zodiac = Lunar.getAnimal(famaleLuar.getAnimal());
                cachedResult.profile.female.life = minggongItem[LuckyNumberUtil.getDigitFlag(famaleLuar.getSolarYear())];
                cachedResult.profile.female.bazi = new ResultProfile.Bazi();
                cachedResult.profile.female.bazi.y = Lunar.getCyclicalString(famaleLuar.getCyclicalYear());
                cachedResult.profile.female.bazi.m = Lunar.getCyclicalString(famaleLuar.getCyclicalMonth());
                cachedResult.profile.female.bazi.d = Lunar.getCyclicalString(famaleLuar.getCyclicalDay());
                cachedResult.profile.female.bazi.h = Lunar.getCyclicalString(famaleLuar.getCyclicalTime());
            }

            cachedResult.dates = new ResultData();
            cachedResult.dates.list = new ArrayList<>();

            // Each pass builds the almanac data for startDate, may skip it, and then moves on by
            // one day. The loop stops as soon as startDate is after endDate, so the end day is
            // still checked.
            while (activity != null && !activity.isFinishing()) {
                AlmanacData fixedData = AlmanacHelper.getAlmanacData(activity, startDate, false);
                if (checkChong) {
                    // A day is skipped when its animal index plus six, taken modulo 12, equals the
                    // animal index for either birth year. For example, day animal 8 gives (8 + 6)
                    // % 12 = 2. A birth Calendar is null when its time was 0, which turns that
                    // half of the check off.
                    if (maleCalendar != null && (fixedData.animal + 6) % 12 == Lunar.getAnimalIndex(maleCalendar.get(Calendar.YEAR))
                            || femaleCalendar != null && (fixedData.animal + 6) % 12 == Lunar.getAnimalIndex(femaleCalendar.get(Calendar.YEAR))) {
                        startDate.add(Calendar.DAY_OF_MONTH, 1);
                        if (endDate.before(startDate)) {
                            break;
                        }
                        continue;
                    }
                }

                // checkChong carries isYi, so it also chooses the text to search. When it is true
                // the yi list is searched, and when it is false the ji list is searched. A day
                // matches when that text contains the normalised name.
                String content = checkChong ? fixedData.yidata.toString() : fixedData.jidata.toString();
                if (!TextUtils.isEmpty(content) && content.contains(targetYiName)) {
                    ResultData.Item item = new ResultData.Item();
                    item.jia_zi = (fixedData.cyclicalYearStr + "年 "
                            + fixedData.cyclicalMonthStr + "月 "
                            + fixedData.cyclicalDayStr + "日").replace("#", "");
                    item.yi = zeriType.name;
                    if(!TextUtils.isEmpty(zeriType.shownName)){
                        item.yi = zeriType.shownName;
                    }
                    item.year = String.valueOf(fixedData.solarYear);
                    // Like the other month values here, solarMonth is stored one lower, so 1 is
                    // added before display.
                    item.month = String.valueOf(fixedData.solarMonth + 1);
                    item.day = String.valueOf(fixedData.solarDay);
                    // The week name array is indexed with week - 1.
                    item.week = getStringArray2(R.array.almanac_week_cn)[fixedData.week - 1];
                    item.lunar = fixedData.lunarMonthStr + fixedData.lunarDayStr;
                    item.solar = getString(R.string.alc_base_date_format_ym2, String.valueOf(fixedData.solarYear), String.valueOf(fixedData.solarMonth + 1));
                    item.xing_chen = fixedData.xingshenStr;
                    item.jian_chu = fixedData.jianChuStr;
                    item.xing_xiu = fixedData.xingXiuStr;
                    // The first three characters of the clash text are dropped, and the rest is
                    // used as the clashing animal for the detail entry. The text is assumed to be
                    // at least three characters long.
                    item.noAnaimal = fixedData.animalzcStr.substring(3);
                    item.timeStamp = startDate.getTimeInMillis();
                    // This score is what filterByScore compares with 30.
                    item.score = ActivityScorer.scoreFor(fixedData, zeriType.name);
                    if (!TextUtils.isEmpty(item.noAnaimal)) {
                        if (item.detail == null) {
                            item.detail = new ArrayList<>();
                        }
                        ResultData.Ext ext = new ResultData.Ext();
                        ext.title = getString(R.string.alc_almanac_zeri_item_status2, item.noAnaimal);
                        ext.description = getString(R.string.alc_almanac_zeri_chong_content, item.noAnaimal, item.noAnaimal, TextUtils.isEmpty(zeriType.shownName)?zeriType.name:zeriType.shownName);
                        item.detail.add(ext);
                    }
                    cachedResult.dates.list.add(item);
                }

                startDate.add(Calendar.DAY_OF_MONTH, 1);
                if (endDate.before(startDate)) {
                    break;
                }
            }
            return cachedResult;
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (activity.isFinishing()) {
                return;
            }

            ZeriResult zeriResult = (ZeriResult) s;
            // The scan always sets dates to a list, so only an empty list leads to showEmpty here.
            if (zeriResult == null || zeriResult.dates.list.size() == 0) {
                showEmpty();
            } else {
                handleResult(zeriResult, true);
                showList();
            }

            setLoading(false);
            updateLoadMore(1, 1);
        }
    }

    /**
     * Reaching the last page ends the footer. Otherwise the footer is reset so that more pages can
     * be requested.
     */
    private void updateLoadMore(int page, int totalPages) {
        if (page == totalPages) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Server items carry year, month and day only as strings. Each timestamp is set to local
     * midnight of that date, because clear() removes the time fields. Month 5 becomes Calendar
     * month 4. jian_chu texts of two or more characters are cut down to their first character.
     */
    private void fillDateFields(ZeriResult zeriResult) {
        if (zeriResult == null || zeriResult.dates == null || zeriResult.dates.list == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < zeriResult.dates.list.size(); i++) {
            ResultData.Item item = zeriResult.dates.list.get(i);
            // Integer.parseInt throws when a field is not numeric, so the server's date strings
            // must be plain numbers.
            int year = Integer.parseInt(item.year);
            int month = Integer.parseInt(item.month);
            int day = Integer.parseInt(item.day);

            calendar.clear();
            calendar.set(year, month - 1, day);

            item.timeStamp = calendar.getTimeInMillis();
            if (item.jian_chu != null && item.jian_chu.length() >= 2) {
                item.jian_chu = String.valueOf(item.jian_chu.charAt(0));
            }
        }
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        loadPage(page + 1);
    }

    /**
     * Saves the current query when a result item is picked. Birth times are sent as 0 in the same
     * cases as in loadPage, and the 13 matches the server request code. The weekend flag is 1 for
     * 六 or 日. Any exception, for example from a week text shorter than two characters, is printed
     * and ignored.
     */
    @Override
    public void onItemSelected(ResultData.Item item) {
        try {
            String week = item.week.substring(2);
            int w = "六".equals(week) || "日".equals(week) ? 1 : 0;
            MarryAskPrefs.saveBindData(getActivity(),
                    zeriType.name,
                    13,
                    startDate.getTimeInMillis(),
                    endDate.getTimeInMillis(),
                    birthSwitch.isOpened() ? maleBirth.getTimeInMillis() : 0,
                    (birthSwitch.isOpened() && zeriType.isDouble) ? femaleBirth.getTimeInMillis() : 0,
                    w,
                    zeriType.isYi ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The load-more callback requests the next page only while page + 1 is within totalPages.
     * setHeaderAndEmpty keeps the header visible above the empty or error view.
     */
    private void initAdapter() {
        adapter = new ZeriResultAdapter(R.layout.alc_zeri_result_item_base, zeriView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (page + 1 <= totalPages) {
                    loadPage(page + 1);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        adapter.setHeaderAndEmpty(true);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating filter row only matters for types that have filters.
                if(zeriType==null || !zeriType.isYi) return;
                if (recyclerView.getLayoutManager() == null) {
                    return;
                }
                // While the header is the first visible row, the floating row appears once the
                // header has moved up far enough that only its filter group is left. For example,
                // a 600 px header with a 100 px group shows the row after 500 px of scrolling.
                // Once the header is off screen, the row stays visible.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    View childAt = adapter.getHeaderLayout();
                    int scrolledY = -childAt.getTop();
                    if (scrolledY >= headerView.getHeight() - limitGroup.getHeight()) {
                        limitLayout.setVisibility(View.VISIBLE);
                    } else {
                        limitLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    limitLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A first page replaces lastResult, clears the base list and filters the new result. A later
     * page appends its items to the base list, and lastResult is then filtered again. The list
     * shown is therefore always built from the first page's result object.
     */
    private void handleResult(ZeriResult zeriResult, boolean first) {
        if (first) {
            lastResult = zeriResult;
            items = null;
            updateList(zeriResult);
        } else {
            if (adapter != null) {
                // This depends on an earlier first page having set `items` through updateList.
                items.addAll(zeriResult.dates.list);
                updateList(lastResult);
            }
        }
    }

    /**
     * Only scrolls while the list is shown. Position 0 is the header.
     */
    public void scrollToTop() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.scrollToPosition(0);
        }
    }
}
