/*
 * Shows date wheels, plus hour and minute wheels when mode is 3, and hands the confirmed choice to
 * a listener as zero-padded strings. setRange and setSelectedItem only store values, which
 * addWheels turns into wheel positions when the content is built. Year and month changes rebuild
 * the day wheel, and onConfirm reads the wheels, not the stored fields, so it reports what the
 * user scrolled to.
 */
package oms.mmc.liba_login.util.address.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Mode 3 shows year, month, day, hour (0-23) and minute; any other mode shows the date only and
 * reports "00" for hour and minute. Values are reported zero-padded, months 1-based ("05").
 */
public class DateTimePicker extends WheelPicker {
    /**
     * Fixed at construction; decides whether hour and minute wheels exist and what onConfirm
     * reports for them.
     */
    private final boolean withTime;
    private int startYear = 1900;
    private int endYear = 2100;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private DateTimeListener listener;

    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        withTime = mode == 3;
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added to match the 1-based contract of
        // setSelectedItem.
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** month is 1-based. */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnDateTimePickListener(DateTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout layout) {
        yearWheel = newWheel(layout);
        // The year index is year - startYear; a year outside the range, e.g. 2024 with range
        // 1950-2000 (index 74 of 51 items), selects startYear.
        setItems(yearWheel, range(startYear, endYear), year - startYear);
        monthWheel = newWheel(layout);
        setItems(monthWheel, range(1, 12), month - 1);
        dayWheel = newWheel(layout);
        // Needs yearWheel and monthWheel set first, since updateDays reads their positions to size
        // the month.
        updateDays(day);
        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The old day position plus 1 is the day number, so 31 Jan moved to Feb finds no
                // row 31 and lands on 01.
                updateDays(dayWheel.getValue() + 1);
            }
        };
        yearWheel.setOnValueChangedListener(dateChanged);
        monthWheel.setOnValueChangedListener(dateChanged);
        if (withTime) {
            hourWheel = newWheel(layout);
            setItems(hourWheel, range(0, 23), hour);
            minuteWheel = newWheel(layout);
            setItems(minuteWheel, range(0, 59), minute);
        }
    }

    /** Rebuilds the day wheel for the selected month; a day past its end selects the 1st. */
    private void updateDays(int selectedDay) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month wheel position 0-11 is already Calendar's 0-based month; clear() drops the
        // current time fields so only this date counts, e.g. Feb 2024 gives 29 days.
        c.set(startYear + yearWheel.getValue(), monthWheel.getValue(), 1);
        setItems(dayWheel, range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)), selectedDay - 1);
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        listener.onDateTimePicked(
                String.valueOf(startYear + yearWheel.getValue()),
                range(1, 12)[monthWheel.getValue()],
                range(1, 31)[dayWheel.getValue()],
                withTime ? range(0, 23)[hourWheel.getValue()] : "00",
                withTime ? range(0, 59)[minuteWheel.getValue()] : "00");
    }

    public interface DateTimeListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
