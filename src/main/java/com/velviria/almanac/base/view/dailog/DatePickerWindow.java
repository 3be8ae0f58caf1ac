/*
 * Shows a bottom-anchored date picker popup and reports the picked date through
 * OnDatePickedListener. The constructor stores the date option mask, the allowed date types and
 * the listener. The base popup then calls createContentView, addToRoot and bindContentView;
 * bindContentView finds the DatePickerView and the solar and lunar radio buttons. Every show seeds
 * the picker from the calendar field, which showAt sets first. Radio changes switch the picker
 * between type 1 (solar) and type 2 (lunar). Cancel and confirm both dismiss, and only confirm
 * reads the picker's fields and calls the listener.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.dailog.datepicker.BottomMarginUtil;
import com.velviria.almanac.util.system.KeyboardUtils;

import java.util.Calendar;

import oms.mmc.util.LogUtil;

public class DatePickerWindow extends BasePopup implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private DatePickerView datePickerView;
    /**
     * Passed unchanged to DatePickerView.setDateOpts. The default equals the mask that
     * DatePickerUtil.formatDateText maps to its year-month-day templates.
     */
    private long dateOpts = 1048320L;
    /**
     * Date shown each time the window opens. showAt replaces it with a fresh instance or copies
     * the caller's time into it.
     */
    private Calendar calendar = Calendar.getInstance();
    // bit 1: solar, bit 2: lunar
    private long dateTypes = 3L;
    private OnDatePickedListener listener;
    private RadioButton solarButton;
    private RadioButton lunarButton;

    public DatePickerWindow(Context context, long dateOptions, OnDatePickedListener listener) {
        // A dateTypes value of 3 sets both bits, so the solar and lunar buttons are both shown.
        this(context, dateOptions, 3L, listener);
    }

    public DatePickerWindow(Context context, long dateOptions, long dateTypes, OnDatePickedListener listener) {
        super(context);
        dateOpts = dateOptions;
        this.dateTypes = dateTypes;
        this.listener = listener;
    }

    @Override
    protected void addToRoot(ViewGroup viewGroup, View contentView) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the panel spans the width
        // and hugs its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = BottomMarginUtil.getBottomMargin(getContext());
        viewGroup.addView(contentView, params);
    }

    @Override
    protected View createContentView(Context context, View rootView, LayoutInflater inflater) {
        // Inflated without a parent, so the layout params come only from addToRoot.
        return inflater.inflate(R.layout.alc_window_datepicker, null);
    }

    @Override
    protected void bindContentView(Context context, View contentView) {
        datePickerView = (DatePickerView) contentView.findViewById(R.id.alc_datepicker_view);
        datePickerView.setDateOpts(dateOpts);

        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.alc_datepicker_datetype_group);
        radioGroup.setOnCheckedChangeListener(this);

        solarButton = (RadioButton) contentView.findViewById(R.id.alc_datepicker_datetype_solar);
        // The group listener is attached above, so checking solar here can run onCheckedChanged,
        // which sets date type 1 and the button colors. datePickerView must already be assigned
        // for that callback.
        solarButton.setChecked(true);
        lunarButton = (RadioButton) contentView.findViewById(R.id.alc_datepicker_datetype_lunar);

        contentView.findViewById(R.id.alc_datepicker_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.alc_datepicker_confirm).setOnClickListener(this);
        // Needs both buttons already found. It may switch the check to lunar when solar is hidden.
        updateTypeVisibility();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the window, and only confirm reports a date. The listener is called
        // without a null check, so callers must supply one.
        dismiss();
        if (v.getId() == R.id.alc_datepicker_confirm) {
            int type = datePickerView.getDateType();
            int y = datePickerView.getYear();
            int m = datePickerView.getMonthOfYear();
            int d = datePickerView.getDayOfMonth();
            int h = datePickerView.getHourOfDay();
            int min = datePickerView.getMinute();
            // This window always passes a null tag.
            listener.onDatePicked(datePickerView, type, y, m, d, h, min, null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than solar is treated as lunar (type 2). The checked button gets white text
        // and the other gets the primary color.
        RadioButton checkBtn = (RadioButton) group.findViewById(checkedId);
        RadioButton uncheckBtn;
        if (checkedId == R.id.alc_datepicker_datetype_solar) {
            datePickerView.setDateType(1);
            uncheckBtn = (RadioButton) group.findViewById(R.id.alc_datepicker_datetype_lunar);
        } else {
            datePickerView.setDateType(2);
            uncheckBtn = (RadioButton) group.findViewById(R.id.alc_datepicker_datetype_solar);
        }
        checkBtn.setTextColor(getContext().getResources().getColor(R.color.oms_mmc_white));
        uncheckBtn.setTextColor(getContext().getResources().getColor(R.color.alc_base_colorPrimary));
    }


    @Override
    public void show(View parent, int anchor) {
        KeyboardUtils.hideKeyboard(getContext());
        // Fields are read after super.show, and setDateTime needs datePickerView, which is
        // assigned in bindContentView.
        super.show(parent, anchor);
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March (2) becomes 3. DatePickerUtil subtracts 1 again
        // when it builds a solar Calendar.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        datePickerView.setDateTime(y, m, d, hour, min);
    }

    /**
     * A null calendar means the current time. Otherwise only the millisecond value is copied, so
     * the caller's Calendar is not kept. offset is forwarded as the second argument of show.
     */
    public void showAt(View anchor, int offset, Calendar calendar) {
        if (calendar == null) {
            this.calendar = Calendar.getInstance();
        } else {
            this.calendar.setTimeInMillis(calendar.getTimeInMillis());
        }
        show(anchor, offset);
    }

    /**
     * Example: dateTypes 2 hides solar and shows lunar, then checks lunar, so the picker switches
     * to type 2. A value of 3 shows both and leaves solar checked. A value of 0 hides both
     * buttons.
     */
    public void updateTypeVisibility() {
        log("mTypes = " + dateTypes);
        boolean isShowSolar = (dateTypes & 1L) == 1L;
        boolean isShowLunar = (dateTypes & 2L) == 2L;

        setVisible(solarButton, isShowSolar);
        setVisible(lunarButton, isShowLunar);

        if (!isShowSolar && isShowLunar) {
            lunarButton.setChecked(true);
        }
    }

    private void setVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public interface OnDatePickedListener {
        /**
         * m is one-based, as read from getMonthOfYear. tag carries whatever the caller passes, and
         * this window passes null.
         */
        void onDatePicked(DatePickerView datePickView, int dateType, int y, int m, int d, int hour, int min, String tag);
    }

    private void log(String msg) {
        LogUtil.e("[DatePickerWindow] " + msg);
    }
}
