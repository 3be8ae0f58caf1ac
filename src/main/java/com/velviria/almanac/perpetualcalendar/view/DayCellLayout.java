/*
 * Draws one day of the month calendar from a DayCellState. The constructors inflate the cell's
 * child layout and read three text colours and the holiday badge style once. onFinishInflate looks
 * up the child views, and the framework calls it only when this cell is itself inflated from XML,
 * so bind needs a cell that came from a layout file. bind then writes the checked and selected
 * background, the day number, the mark icon, the cell's visibility, the lunar and ganzhi text, the
 * text colours and the holiday badge. It also writes the ganzhi preference back into the state
 * object it was given.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class DayCellLayout extends FrameLayout {

    private CheckedTextView background;
    private TextView dayText;
    private TextView lunarText;
    private TextView ganzhiText;
    private TextView holidayText;
    private ImageView jishiImage;
    private int blackColor;
    private int grayColor;
    private int redColor;
    /**
     * Keeps the state from the last bind call.
     */
    private DayCellState cellState;
    private static final boolean DEBUG= LogUtil.DEBUG;
    /**
     * Read once, when the cell is created; a value of 2 picks the alternate public holiday
     * background.
     */
    private int holidayStyle;

    //to store info relative with calendar
    public static class DayCellState {
        /**
         * Drives the background's checked state; selected drives its selected state separately.
         */
        public boolean checked;
        public boolean useLunarLocale;
        public boolean hasJishi;
        /**
         * False collapses the whole cell with GONE instead of hiding it.
         */
        public boolean visible;
        public boolean selected;
        public boolean hideLunar;
        /**
         * Read only when hideLunar is false, and then it must be non-null.
         */
        public AlmanacData almanacData;
        public Calendar calendar;
    }

    public DayCellLayout(Context context) {
        super(context);
        init(context);
    }

    public DayCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DayCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public DayCellLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.alc_yueli_item_layout,this);
        Resources resources = getResources();
        blackColor = resources.getColor(R.color.alc_hl_color_black_first);
        grayColor = resources.getColor(R.color.alc_hl_color_gray_first);
        redColor = resources.getColor(R.color.alc_hl_color_red_first);
        holidayStyle= AlcConfig.displayStyle;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = (CheckedTextView) this.findViewById(R.id.alc_calendar_item_background);
        dayText = (TextView) this.findViewById(R.id.alc_calendar_item_day_text);
        lunarText = (TextView) this.findViewById(R.id.alc_calendar_item_day_lunar_text);
        ganzhiText = (TextView) this.findViewById(R.id.alc_calendar_item_gz_text);
        holidayText = ((TextView) this.findViewById(R.id.huangli_holiday_text));
        jishiImage = (ImageView) this.findViewById(R.id.alc_calendar_item_jishi_image);
    }

    /**
     * A null state is ignored and the old content stays. The calendar must be non-null because the
     * day number is read from it.
     */
    public void bind(DayCellState state){
        if (state == null) {
            return;
        }
        this.cellState = state;

        AlmanacData almanacData = state.almanacData;
        boolean hideLunarInfo = state.hideLunar;
        boolean enableGanzhi = PreferenceUtils.isShowGanzhi(getContext());
        final int dayOfMonth = state.calendar.get(Calendar.DAY_OF_MONTH);
        final boolean inMonth = state.visible;
        // Overwrites any value the caller put in the state, so the ganzhi line always follows the
        // preference.
        state.useLunarLocale=enableGanzhi;
        LogUtil.debug("[DayCell]"+String.valueOf(dayOfMonth));

        background.setChecked(state.checked);

        //set selectState
        background.setSelected(state.selected);
        if (state.selected){
            applyCalendar(state.calendar);
        }

        dayText.setText(String.valueOf(dayOfMonth));

        // INVISIBLE keeps the icon's space, so the text does not shift between days with and
        // without the mark.
        jishiImage.setVisibility(state.hasJishi?VISIBLE:INVISIBLE);

        if (inMonth) {
            setVisibility(VISIBLE);
        } else {
            // Days outside the month take no space in their row.
            setVisibility(GONE);
        }

        if (hideLunarInfo) {
            lunarText.setVisibility(GONE);
            ganzhiText.setVisibility(GONE);
        } else {
            ganzhiText.setVisibility(state.useLunarLocale?VISIBLE:GONE);
            lunarText.setVisibility(VISIBLE);

            lunarText.setText(almanacData.lunarDayStr);
            ganzhiText.setText(TextFormatUtils.replaceHashAndRemoveSpaces(almanacData.cyclicalDayStr));


            // Colours change only for in-month days. A day outside the month is GONE, so its
            // colours are not seen.
            if (inMonth) {
                // Holidays and weekends turn all four texts red; other days get black text and a
                // gray holiday label.
                if (almanacData.isHoliday || almanacData.isWeekEnd) {
                    dayText.setTextColor(redColor);
                    lunarText.setTextColor(redColor);
                    ganzhiText.setTextColor(redColor);
                    holidayText.setTextColor(redColor);
                } else {
                    dayText.setTextColor(blackColor);
                    lunarText.setTextColor(blackColor);
                    ganzhiText.setTextColor(blackColor);
                    holidayText.setTextColor(grayColor);
                }

            }
            //需要显示放假，那么就放假
            if (almanacData.isPublicHoliday) {
                // A public holiday takes priority over a tiaoxiu day, and the display style
                // chooses which badge background it gets.
                if(2==holidayStyle) {
                    holidayText.setBackgroundResource(R.drawable.alc_yueli_holiday_hk_bg);
                }else{
                    holidayText.setBackgroundResource(R.drawable.alc_yueli_holiday_bg);
                }
            }
            //需要显示放假而且今天又是调休，那么就只显示调休
            else if (almanacData.isTiaoXiu) {
                holidayText.setBackgroundResource(R.drawable.alc_yueli_tiaoxiu_bg);
            }else {
                // Clearing to transparent stops a reused cell from keeping the badge of a day it
                // showed before.
                holidayText.setBackgroundColor(getResources().getColor(R.color.oms_mmc_transparent));
            }
        }
    }

    private void applyCalendar(Calendar calendar) {

    }
}
