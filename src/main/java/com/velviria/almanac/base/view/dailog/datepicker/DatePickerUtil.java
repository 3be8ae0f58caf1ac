/*
 * Opens a DatePickerWindow over the activity's decor view and handles the picked date. A solar
 * pick becomes a Calendar directly. A lunar pick first has its leap month index resolved and is
 * converted through LunarCalendar. The date is written into the TextView using string templates
 * chosen by the exact dateOpts value, and the resulting solar Calendar goes to the optional
 * OnDateSelectedListener.
 */
package com.velviria.almanac.base.view.dailog.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;

import java.util.Calendar;

public class DatePickerUtil {
    public static void showDatePicker(final Context context, final TextView textView, final OnDateSelectedListener listener,
                                      final Calendar calendar, final long dateOpts) {
        // Uses dateTypes 3, so both solar and lunar can be picked.
        showDatePicker(context, textView, listener, calendar, dateOpts, 3L);
    }

    public static void showDatePicker(final Context context, final TextView textView, final OnDateSelectedListener listener,
                                      final Calendar calendar, final long dateOpts, final long dateTypes) {
        DatePickerWindow window = new DatePickerWindow(context, dateOpts, dateTypes, new DatePickerWindow.OnDatePickedListener() {
            @Override
            public void onDatePicked(DatePickerView datePickView, int dateType, int y, int m, int d, int hour, int min, String tag) {
                Calendar saveCal = Calendar.getInstance();
                // clear zeroes every field, so seconds and milliseconds stay 0 after set fills
                // year through minute.
                saveCal.clear();
                if (1 == dateType) {
                    // Calendar months are zero-based, so a picked month 3 is stored as 2.
                    saveCal.set(y, m - 1, d, hour, min);
                    formatDateText(context, textView, dateType, dateOpts, String.valueOf(y), padTwoDigits(m), padTwoDigits(d), padTwoDigits(hour), padTwoDigits(min));
                } else {
                    int leapMonth = LunarCalendar.getLeapMonth(y);
                    // The picker lists a leap month as one extra entry right after its regular
                    // month. With leapMonth 4, picked m 5 is the leap fourth month, and m 6 is the
                    // regular fifth month.
                    boolean leap = leapMonth > 0 && m == leapMonth + 1;
                    // Every entry after the leap month shifts back by one. With leapMonth 4, m 5
                    // becomes 4 (sent as 16) and m 6 becomes 5. Entries at or before 4 are
                    // unchanged.
                    if (leapMonth != 0 && m > leapMonth) {
                        m--;
                    }

                    // a leap month is passed to the conversion as month + 12
                    saveCal = LunarCalendar.lunarToSolar(y, leap ? m + 12 : m, d);
                    // Only the date comes from the conversion. The picked hour and minute are then
                    // set on the result.
                    saveCal.set(saveCal.get(Calendar.YEAR), saveCal.get(Calendar.MONTH), saveCal.get(Calendar.DAY_OF_MONTH), hour, min);

                    String[] monthStrArr = context.getResources().getStringArray(R.array.oms_mmc_lunar_month);
                    String[] dayStrArr = context.getResources().getStringArray(R.array.oms_mmc_lunar_day);
                    // The name arrays are zero-based, so month 1 and day 1 read index 0. m is
                    // already adjusted for the leap month.
                    String monthStr = monthStrArr[m - 1];
                    monthStr = leap ? context.getResources().getString(R.string.alc_lunar_text) + monthStr : monthStr;
                    String dayStr = dayStrArr[d - 1];
                    formatDateText(context, textView, dateType, dateOpts, String.valueOf(y), String.valueOf(monthStr), dayStr, padTwoDigits(hour), padTwoDigits(min));
                }
                // The listener is optional. A null Calendar is not passed on, though the text has
                // already been set.
                if (listener != null && saveCal != null) {
                    listener.onSelected(dateType, textView, saveCal);
                }
            }
        });
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        View parent = activity.getWindow().getDecorView();
        window.showAt(parent, Gravity.NO_GRAVITY, calendar);
    }

    /**
     * 日期格式化
     *
     * @param context        context
     * @param solarOrLunar   1 for a solar date, otherwise a lunar date
     * @param dateOpts       date option mask selecting the format
     * @param y              year
     * @param m              month
     * @param d              day
     * @param hoursOfDay     hours
     * @param minOfHour      min
     */
    private static void formatDateText(Context context, TextView textView, int solarOrLunar, long dateOpts, String y, String m, String d, String hoursOfDay, String minOfHour) {
        // Templates are chosen only by exact equality with one of the listed masks. Any other
        // value sets the TextView to an empty string. Lunar picks use the _lunar_ template
        // variants, except the hour-minute mask, which has one template.
        StringBuffer dateStr = new StringBuffer();

        if (dateOpts == 1048575L) {
            // Example: dateOpts 1048575L with a solar pick formats y, m, d, hour and minute, each
            // already zero-padded except the year.
            int dateFormatTemplate = R.string.alc_date_format_ymdhm_text;
            if (solarOrLunar != 1) {
                dateFormatTemplate = R.string.alc_date_format_ymdhm_lunar_text;
            }
            dateStr.append(context.getResources().getString(dateFormatTemplate, y, m, d,hoursOfDay,minOfHour));
        } else if (dateOpts == 1048560L) {
            int dateFormatTemplate = R.string.alc_date_format_ymdh_text;
            if (solarOrLunar != 1) {
                dateFormatTemplate = R.string.alc_date_format_ymdh_lunar_text;
            }
            dateStr.append(context.getResources().getString(dateFormatTemplate, y, m, d,hoursOfDay));
        } else if (dateOpts == 1048320L) {
            int dateFormatTemplate = R.string.alc_date_format_ymd_text;
            if (solarOrLunar != 1) {
                dateFormatTemplate = R.string.alc_date_format_ymd_lunar_text;
            }
            dateStr.append(context.getResources().getString(dateFormatTemplate, y, m, d));
        } else if (dateOpts == 1044480L) {
            int dateFormatTemplate = R.string.alc_date_format_ym_text;
            if (solarOrLunar != 1) {
                dateFormatTemplate = R.string.alc_date_format_ym_lunar_text;
            }
            dateStr.append(context.getResources().getString(dateFormatTemplate, y, m));
        } else if (dateOpts == 983040L) {
            int dateFormatTemplate = R.string.alc_date_format_y_text;
            if (solarOrLunar != 1) {
                dateFormatTemplate = R.string.alc_date_format_y_lunar_text;
            }
            dateStr.append(context.getResources().getString(dateFormatTemplate, y, m));
        } else if (dateOpts == 255L) {
            int dateFormatTemplate = R.string.alc_date_format_hm_text;
            dateStr.append(context.getResources().getString(dateFormatTemplate, hoursOfDay, minOfHour));
        }
        textView.setText(dateStr.toString());
    }

    public static interface OnDateSelectedListener {

        public void onSelected(int solarOrLunar, TextView textView, Calendar calendar);

    }

    private static String padTwoDigits(int number) {
        // Pads only single digits: 7 gives "07" and 12 gives "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }


}
