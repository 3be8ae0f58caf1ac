/*
 * Fragment base that shows a DatePickerWindow over the activity's decor view and turns the picked
 * solar or lunar date into a Calendar, a Lunar and a display string. These are passed to
 * onDateResult together with the pickerMode given when the picker was opened.
 */
package com.velviria.almanac.base.fragment;

import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.base.view.dailog.DatePickerWindow;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

public abstract class DatePickerFragment extends ThemedFragment implements DatePickerWindow.OnDatePickedListener {

    private DatePickerWindow datePicker;
    private long flags;
    private int pickerMode;

    /**
     * 显示日期选择器
     *
     * @param calendar   被选中的日期
     * @param pickerMode 当前日期选中的模式，一般可以用id表示
     */
    protected void showDatePicker(Calendar calendar, int pickerMode) {
        showDatePickerWithFlags(calendar, 1048320L, pickerMode);
    }


    /**
     * 显示日期选择器
     *
     * @param calendar   被选中的日期
     * @param flags      标志
     * @param pickerMode 当前日期选中的模式，一般可以用id表示
     */
    protected void showDatePickerWithFlags(Calendar calendar, long flags, int pickerMode) {
        // The window is reused across calls and rebuilt only the first time or when the flags
        // differ from the last call.
        if (datePicker == null || flags != this.flags) {
            datePicker = new DatePickerWindow(getActivity(), flags, this);
        }
        this.pickerMode = pickerMode;
        this.flags = flags;
        datePicker.showAt(getActivity().getWindow().getDecorView(), 0, calendar);
    }

    protected void onDateResult(int type, int pickerMode, String result, Calendar calendar, Lunar lunar) {
        // 子类重写此方法以接收选择结果
    }

    @Override
    public void onDatePicked(DatePickerView view, int opt, int year, int month, int day, int hour, int minute, String isLeapmonthStr) {
        // Years outside 1901 to 2048 are rejected with a toast, and onDateResult is not called.
        if (year > 2048 || year < 1901) {
            Toast.makeText(getActivity(), R.string.almanac_zeri_start_error_tips2, Toast.LENGTH_LONG).show();
            return;
        }

        String date = null;
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which set(year, month, day, hour, minute)
        // leaves untouched.
        cal.clear();
        Lunar lunar = null;
        if (1 == opt) { // 公历
            cal.set(year, month - 1, day, hour, minute);
            lunar = LunarCalendar.solarToLunar(cal);
            date = getResources().getString(R.string.alc_base_date_format_ymd, year + "", DateUtils.padTwoDigits(month), DateUtils.padTwoDigits(day));
        } else { // 农历
            boolean isRunYue = false;
            int leapMonth = LunarCalendar.getLeapMonth(year);
            if (leapMonth > 0) {
                // The picker lists a leap month as an extra slot right after its regular month.
                // Example: with leap month 4, picked month 5 is the leap fourth month, becomes 4
                // below and is passed as 16; picked month 6 becomes 5.
                isRunYue = (month == leapMonth + 1);
            }
            if (leapMonth != 0 && month > leapMonth) {
                month--;
            }
            cal = LunarCalendar.lunarToSolar(year, isRunYue ? (month + 12) : month, day, hour);
            lunar = LunarCalendar.solarToLunar(cal);
            String[] lunarmonth = getResources().getStringArray(R.array.oms_mmc_lunar_month);
            String[] lunarday = getResources().getStringArray(R.array.oms_mmc_lunar_day);
            // Labels use the adjusted month, so a leap month gets the regular month's name with
            // the leap prefix added.
            String mon = lunarmonth[month - 1];
            if (isRunYue) {
                mon = getResources().getString(R.string.alc_lunar_text) + mon;
            }
            String da = lunarday[day - 1];

            date = getResources().getString(R.string.almanac_calendar_year_month_day_lunar, year, mon, da);
        }

        onDateResult(opt, pickerMode, date, cal, lunar);
    }
}
