/*
 * A FrameLayout with five wheels for year, month, day, hour and minute that edits a date in either
 * the solar or the lunar calendar. initViews inflates the layout, builds month and day label
 * tables for both calendars and gives every wheel its adapter, passing this view to each wheel's
 * addListener. Every wheel change or finished scroll resubmits the current selections to
 * setDateTime, which rebuilds the month list (adding a leap entry in lunar mode) and trims the day
 * list to the month's length. setDateType converts the shown date through LunarCalendar when the
 * calendar changes, and dateOpts decides which wheels are visible.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import oms.mmc.widget.WheelView;
import oms.mmc.widget.wheel.AbstractWheelTextAdapter;
import oms.mmc.widget.wheel.NumericWheelAdapter;

/**
 * 介绍： 时间选择dialog的年月日时分控件view
 *
 */

public class DatePickerView extends FrameLayout implements WheelView.OnWheelChangedListener, WheelView.OnWheelScrollListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Day labels 1 to 31 for solar months; lunarDays holds the lunar day names from resources, and
     * copyDays cuts either list to a month's length.
     */
    private String[] solarDays;
    private String[] lunarDays;
    private NumericWheelAdapter yearAdapter;
    private MonthWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;
    private MonthItem[] solarMonths;
    private MonthItem[] lunarMonths;

    // 1: 公历, 2: 农历
    private int dateType = 1;
    // 默认显示年月日
    private long dateOpts = 0xFFF00L;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.initViews();
    }

    /**
     * A wheel shows only when its whole nibble is set: the default 0xFFF00 has F in the year,
     * month and day nibbles and 0 in the hour and minute nibbles, so only the first three wheels
     * show.
     */
    private void updateWheelVisibility() {
        // 年、月、日、时、分各占4位
        setViewVisible(yearWheel, (dateOpts & 0xF0000L) == 0xF0000L);
        setViewVisible(monthWheel, (dateOpts & 0xF000L) == 0xF000L);
        setViewVisible(dayWheel, (dateOpts & 0xF00L) == 0xF00L);
        setViewVisible(hourWheel, (dateOpts & 0xF0L) == 0xF0L);
        setViewVisible(minuteWheel, (dateOpts & 0xFL) == 0xFL);
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The month and day tables must exist before MonthWheelAdapter is built, because its
     * constructor picks solarMonths or lunarMonths.
     */
    private void initViews() {
        inflate(getContext(), R.layout.alc_base_timepicker, this);
        Context mContext = getContext();

        // get view
        yearWheel = (WheelView) findViewById(R.id.alc_timepick_year);
        monthWheel = (WheelView) findViewById(R.id.alc_timepick_month);
        dayWheel = (WheelView) findViewById(R.id.alc_timepick_day);
        hourWheel = (WheelView) findViewById(R.id.alc_timepick_hour);
        minuteWheel = (WheelView) findViewById(R.id.alc_timepick_minute);

        updateWheelVisibility();
        //month
        String[] m = mContext.getResources().getStringArray(R.array.oms_mmc_calendar_month);
        solarMonths = new MonthItem[m.length];
        for (int i = 0; i < m.length; i++) {
            solarMonths[i] = new MonthItem(m[i], i + 1);
        }
        m = mContext.getResources().getStringArray(R.array.oms_mmc_lunar_month);
        lunarMonths = new MonthItem[m.length];
        for (int i = 0; i < m.length; i++) {
            lunarMonths[i] = new MonthItem(m[i], i + 1);
        }
        //day
        solarDays = new String[31];
        for (int i = 1; i <= 31; i++) {
            solarDays[i - 1] = String.valueOf(i);
        }
        lunarDays = mContext.getResources().getStringArray(R.array.oms_mmc_lunar_day);

        // Year wheel index 0 is 1901, matching getYear and setDateTime, which add or subtract
        // 1901.
        yearAdapter = new RangeWheelAdapter(mContext, 1901, 2049);
        monthAdapter = new MonthWheelAdapter(mContext);
        // Day labels are swapped in through setValues, so the day wheel shows the current month's
        // label list (numbers or lunar day names) rather than plain numbers.
        dayAdapter = new RangeWheelAdapter(mContext, 1, 31) {
            private String[] v;

            @Override
            public void setValues(String[] values) {
                v = values;
            }

            @Override
            public CharSequence getItemText(int index) {
                if (v != null && index >= 0 && index < v.length) {
                    Object s = v[index];
                    if (s instanceof CharSequence)
                        return (CharSequence) s;
                    return s.toString();
                }
                return null;
            }
        };
        hourAdapter = new RangeWheelAdapter(mContext, 0, 23) {
            @Override
            public CharSequence getItemText(int index) {
                return DatePickerView.this.getResources().getString(R.string.alc_datepicker_hour_solar, "" + index);
            }
        };
        minuteAdapter = new RangeWheelAdapter(mContext, 0, 59) {
            @Override
            public CharSequence getItemText(int index) {
                return DatePickerView.this.getResources().getString(R.string.alc_datepicker_minute, "" + index);
            }
        };

        applyItemLayout();
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addListener(this);
        yearWheel.setCyclic(true);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addListener(this);
        monthWheel.setCyclic(true);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addListener(this);
        dayWheel.setCyclic(true);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.addListener(this);
        hourWheel.setCyclic(true);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.addListener(this);
        minuteWheel.setCyclic(true);
    }

    private void applyItemLayout() {
        int layout = R.layout.alc_base_timepicker_item;
        int textId = R.id.alc_timepick_item_text;

        yearAdapter.setItemResource(layout);
        yearAdapter.setItemTextResource(textId);
        monthAdapter.setItemResource(layout);
        monthAdapter.setItemTextResource(textId);
        dayAdapter.setItemResource(layout);
        dayAdapter.setItemTextResource(textId);
        hourAdapter.setItemResource(layout);
        hourAdapter.setItemTextResource(textId);
        minuteAdapter.setItemResource(layout);
        minuteAdapter.setItemTextResource(textId);
    }

    /**
     * Converts the date shown by the wheels into the new calendar and redisplays it; passing the
     * current type again does nothing. dateType is updated first so setDate lays out the wheels
     * for the new calendar.
     */
    public void setDateType(@DateType int type) {
        int oldType = this.dateType;
        this.dateType = type;
        if (oldType != type) {
            if (oldType == 1) {//旧的为公历
                Lunar lunar = LunarCalendar.solarToLunar(getYear(), getMonthOfYear(), getDayOfMonth());
                setDate(lunar.getLunarYear(), lunar.getLunarMonth(), lunar.getLunarDay());
            } else if (oldType == 2) {//旧的为农历
                // In lunar mode the month wheel's index plus one is a list position, not a month
                // number, because a leap entry sits right after its regular month. With leap month
                // 4, the leap entry gives position 5, which becomes 4 and then 16, the form
                // lunarToSolar receives for a leap month; the regular fifth month at position 6
                // becomes 5.
                int year = getYear();
                int month = getMonthOfYear();
                int day = getDayOfMonth();
                int leap = LunarCalendar.getLeapMonth(year);
                boolean isRunyue =
                        leap > 0 && month == leap + 1;//月份要+1
                if (leap != 0 && month > leap) {//闰月之后的位置要减1
                    month -= 1;
                }
                if (isRunyue)
                    month += 12;
                Calendar c = LunarCalendar.lunarToSolar(year, month, day);
                setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
            }
        }
    }

    public long getTimeInMillions() {
        return getTimeCalendar().getTimeInMillis();
    }

    /**
     * Reads the five wheel positions as they are, whatever the date type; clear() resets seconds
     * and milliseconds to zero, and the month is shifted because Calendar months start at 0.
     */
    public Calendar getTimeCalendar() {
        int year = getYear();
        int month = getMonthOfYear();
        int day = getDayOfMonth();
        int hour = getHourOfDay();
        int minute = getMinute();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar;
    }

    /**
     * A mask with four bits per field, from year in the highest nibble to minute in the lowest;
     * visibility is updated at once.
     */
    public void setDateOpts(long dateOpts) {
        this.dateOpts = dateOpts;
        updateWheelVisibility();
    }

    public void setDate(int year, int month, int day) {
        setDateTime(year, month, day, getHourOfDay(), getMinute());
    }

    /**
     * Months are numbered 1 to 12, with a lunar leap month passed as 12 plus its number, e.g. 16
     * for a leap fourth month. The month list and day range are rebuilt for the given year and
     * month, and the day is clamped to the month's length, e.g. solar day 31 in a 30-day month
     * becomes 30.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        // Lunar mode caps the year range one year below solar mode.
        yearAdapter.setMaxValue(dateType == 1 ? 2049 : 2048);
        yearWheel.setCurrentItem(year - 1901);
        int lastDay = day;
        if (dateType == 1) {//公历
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, 1);
            lastDay = calendar.getActualMaximum(Calendar.DATE);
            monthAdapter.useSolarMonths();
        } else {//农历
            int leapMonth = LunarCalendar.getLeapMonth(year);
            monthAdapter.setLeapMonth(leapMonth);
            // A month above 12 that does not match this year's leap month is folded back to its
            // regular month below.
            boolean isRunyue = month > 12 && month - 12 == leapMonth;
            if (isRunyue) {
                lastDay = LunarCalendar.getLeapMonthDays(year);
            } else {
                if (month > 12) {
                    month -= 12;
                }
                lastDay = LunarCalendar.getLunarMonthDays(year, month);
            }
        }
        // indexOfMonthNumber falls back to the first entry when the number is not in the current
        // list.
        monthWheel.setCurrentItem(monthAdapter.indexOfMonthNumber(month));
        if (day > lastDay) {
            day = lastDay;
        }
        // When the computed length is -1 the day labels and range are left as they were.
        if (lastDay != -1) {
            RangeWheelAdapter d = (RangeWheelAdapter) dayAdapter;
            d.setValues(copyDays(lastDay));
            d.setMaxValue(lastDay);
        }
        dayWheel.setCurrentItem(day - 1);
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    @DateType
    public int getDateType() {
        return dateType;
    }

    public int getYear() {
        return yearWheel.getCurrentItem() + 1901;
    }

    /**
     * Returns position plus one; in a lunar year with a leap month this is a list position, which
     * setDateType maps back to a month number.
     */
    public int getMonthOfYear() {
        return monthWheel.getCurrentItem() + 1;
    }

    public int getDayOfMonth() {
        return dayWheel.getCurrentItem() + 1;
    }

    public int getHourOfDay() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    private String[] copyDays(int lastDay) {
        String[] days = new String[lastDay];
        // lastDay must not exceed the length of the chosen array, or arraycopy throws.
        System.arraycopy(dateType == 1 ? solarDays : lunarDays, 0, days, 0, days.length);
        return days;
    }

    public WheelView getYearWheelView() {
        return yearWheel;
    }

    public WheelView getMonthWheelView() {
        return monthWheel;
    }

    public WheelView getDayWheelView() {
        return dayWheel;
    }

    public WheelView getHourView() {
        return hourWheel;
    }

    public WheelView getMinuteView() {
        return minuteWheel;
    }

    /**
     * Both callbacks resubmit the current selections through setDateTime, taking the month from
     * the selected item's number so a leap month stays distinct from its regular month.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        int month = monthAdapter.getMonth(monthWheel.getCurrentItem()).number;
        setDateTime(yearWheel.getCurrentItem() + 1901, month, dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int month = monthAdapter.getMonth(monthWheel.getCurrentItem()).number;
        setDateTime(yearWheel.getCurrentItem() + 1901, month, dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * NumericWheelAdapter with a setValues hook that does nothing here and is overridden by the
     * day adapter to accept label lists.
     */
    class RangeWheelAdapter extends NumericWheelAdapter {
        private int currentValue;

        public RangeWheelAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
        }

        @Override
        public void setMaxValue(int days) {
            currentValue = days;
            super.setMaxValue(days);
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }

        public void setValues(String[] values) {

        }
    }

    /**
     * Holds the month list currently shown: solarMonths, lunarMonths, or a 13-entry lunar list
     * with the leap month inserted.
     */
    private class MonthWheelAdapter extends AbstractWheelTextAdapter {
        private MonthItem[] months;
        private Context context;

        protected MonthWheelAdapter(Context context) {
            super(context);
            this.context = context;
            // Chosen once from the date type at construction; later setDateTime calls switch it
            // through useSolarMonths or setLeapMonth.
            months = dateType == 1 ? solarMonths : lunarMonths;
        }

        public MonthItem getMonth(int index) {
            return months[index];
        }

        public int indexOfMonthNumber(int month) {
            for (int i = 0; i < months.length; i++) {
                if (months[i].number == month) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getItemsCount() {
            return months != null ? months.length : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return index >= 0 && months != null && index < months.length ? months[index].name : null;
        }


        public void useSolarMonths() {
            months = solarMonths;
            notifyDataChangedEvent();
        }

        /**
         * With leap month 4, entries 0 to 3 are months 1 to 4, entry 4 is the leap label numbered
         * 16, and the rest of lunarMonths follows from entry 5. The copy fits only when
         * lunarMonths has at most 12 entries; a zero or negative leap value restores the plain
         * lunar list.
         */
        public void setLeapMonth(int leapMonth) {
            if (leapMonth > 0) {
                MonthItem[] leaps = new MonthItem[13];
                System.arraycopy(lunarMonths, 0, leaps, 0, leapMonth);
                String[] runyues = context.getResources().getStringArray(R.array.oms_mmc_leap_month);
                leaps[leapMonth] = new MonthItem(runyues[leapMonth - 1], (leapMonth + 12));
                System.arraycopy(lunarMonths, leapMonth, leaps, leapMonth + 1, lunarMonths.length - leapMonth);
                months = leaps;
            } else {
                months = lunarMonths;
            }
            notifyDataChangedEvent();
        }
    }

    /**
     * Pairs a display label with the month number that setDateTime expects.
     */
    class MonthItem {
        String name;
        int number;

        public MonthItem(String p_name, int p_number) {
            name = p_name;
            number = p_number;
        }
    }

    /*=============== DateType begin ===================*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateType {
    }
    /*=============== DateType end ===================*/

    /*=============== MaskType begin ===================*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaskType {
    }
    /*=============== MaskType end ===================*/

}
