/*
 * Form that takes a male and a female name and date and passes them to
 * AlmanacNavigator.openHunjiaShu. It also passes a lunar date converted from the argument time
 * ext_data_2, then finishes the activity. The starting dates come from arguments or saved state,
 * and a missing or zero value falls back to the current time. Each date lives as a Calendar tag on
 * its TextView; tapping the text opens DatePickerFragment's picker, and onDateResult replaces that
 * tag. Names start from preferences, are written back only after a submit passes the checks, and
 * are put into the saved state together with both dates.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.fragment.DatePickerFragment;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.alg.lunar.Lunar;

import java.util.Calendar;

public class HunjiaAdditionFragment extends DatePickerFragment implements View.OnClickListener {
    private TextView maleDateText;
    private EditText maleNameEdit;
    private EditText femaleNameEdit;
    private TextView femaleDateText;

    /**
     * These keys are shared by the preferences and the saved state bundle.
     */
    private final String maleNameKey = "name_male";
    private final String femaleNameKey = "name_female";
    /**
     * Comes from argument ext_data_2 and is converted to a lunar date on submit; it is 0 if the
     * argument is absent.
     */
    private long timeMillis;

    public static HunjiaAdditionFragment newInstance(Bundle arguments) {
        HunjiaAdditionFragment fragment = new HunjiaAdditionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_result_hunjiashu_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long maleTime;
        long femaleTime;

        String malename;
        String femalename;

        // The boolean written in onSaveInstanceState tells restored state apart from a fresh
        // start; timeMillis is never saved, so it is read from the arguments in both branches.
        if (savedInstanceState != null && savedInstanceState.getBoolean("")) {
            maleTime = savedInstanceState.getLong("time_male");
            femaleTime = savedInstanceState.getLong("time_female");
            malename = savedInstanceState.getString(maleNameKey);
            femalename = savedInstanceState.getString(femaleNameKey);
            timeMillis = getArguments().getLong("ext_data_2");
        } else {
            Bundle args = getArguments();
            // Absent argument keys read as 0, which the checks below replace with the current
            // time.
            maleTime = args.getLong("ext_data");

            femaleTime =  args.getLong("ext_data_1");

            timeMillis =  args.getLong("ext_data_2");

            // Prefills the names written by the last valid submit.
            femalename = PreferenceUtils.getStringValue(getActivity(), femaleNameKey);
            malename = PreferenceUtils.getStringByKey(getActivity(), "name_male");
        }

        Calendar today = Calendar.getInstance();

        Calendar todayFemale = Calendar.getInstance();

        // A zero time, whether from a missing argument or a missing saved value, means now.
        if (0 == maleTime) {
            maleTime = today.getTimeInMillis();
        }
        if(0 == femaleTime){
            femaleTime = todayFemale.getTimeInMillis();
        }

        maleNameEdit = (EditText) view.findViewById(R.id.alc_zeri_hunjia_addition_name_male_edit);
        femaleNameEdit = (EditText) view.findViewById(R.id.alc_zeri_hunjia_addition_name_female_edit);

        maleDateText = (TextView) view.findViewById(R.id.alc_zeri_hunjia_addition_time_male_text);
        femaleDateText = (TextView) view.findViewById(R.id.alc_zeri_hunjia_addition_time_female_text);

        maleDateText.setOnClickListener(this);
        femaleDateText.setOnClickListener(this);
        view.findViewById(R.id.alc_zeri_hunjia_addition_build_text)
                .setOnClickListener(this);

        if (!TextUtils.isEmpty(malename)) {
            maleNameEdit.setText(malename);
        }
        if (!TextUtils.isEmpty(femalename)) {
            femaleNameEdit.setText(femalename);
        }

        // today is reused as the male date holder; this same object becomes the tag that onClick
        // and onSaveInstanceState read.
        today.setTimeInMillis(maleTime);
        // Calendar.MONTH counts from zero, so March gives 2 and is shown as 3.
        maleDateText.setText(getString(R.string.alc_base_date_format_ymd,
                today.get(Calendar.YEAR) + "",
                (today.get(Calendar.MONTH) + 1) + "",
                today.get(Calendar.DAY_OF_MONTH) + "")
        );
        maleDateText.setTag(today);

        todayFemale.setTimeInMillis(femaleTime);
        femaleDateText.setText(getString(R.string.alc_base_date_format_ymd,
                todayFemale.get(Calendar.YEAR) + "",
                (todayFemale.get(Calendar.MONTH) + 1) + "",
                todayFemale.get(Calendar.DAY_OF_MONTH) + "")
        );
        femaleDateText.setTag(todayFemale);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.alc_zeri_hunjia_addition_build_text) {
            String settnessName = maleNameEdit.getText().toString();
            String resultName = femaleNameEdit.getText().toString();

            // Both names are required, and each may have at most five characters; a six-character
            // name only shows the too-long toast, so nothing is saved and nothing opens.
            if (TextUtils.isEmpty(resultName) || TextUtils.isEmpty(settnessName)) {
                Toast.makeText(getActivity(), R.string.alc_zeri_tips_name_not_null, Toast.LENGTH_SHORT)
                        .show();

                return;
            }

            if (settnessName.length() > 5 || resultName.length() > 5) {
                Toast.makeText(getActivity(), R.string.alc_zeri_tips_name_too_long, Toast.LENGTH_SHORT)
                        .show();

                return;
            }

            // onViewCreated always sets both tags, so these casts get a Calendar here.
            Calendar cal = (Calendar) maleDateText.getTag();
            long settnessTime = cal.getTimeInMillis();

            cal = (Calendar) femaleDateText.getTag();
            long resultTime = cal.getTimeInMillis();

            // The lunar date comes from timeMillis, not from either person's date.
            Calendar gregorianCalendar = Calendar.getInstance();
            gregorianCalendar.setTimeInMillis(timeMillis);
            Lunar lunar = LunarCalendar.solarToLunar(gregorianCalendar);

            // Names are stored only after validation, so an invalid entry never replaces the
            // prefill.
            PreferenceUtils.setStringValue(getActivity(), femaleNameKey, resultName);
            PreferenceUtils.setStringByKey(getActivity(), "name_male", settnessName);

            AlmanacNavigator.openHunjiaShu(getActivity(),
                    settnessName, resultName,
                    settnessTime, resultTime, lunar);

            // Finishing right after launching closes the form together with its host activity.
            getActivity().finish();

        } else {
            // For a date text, the picker opens at that view's tag date or now; the view id goes
            // with the request so onDateResult can tell which date was picked.
            Calendar calendar = (Calendar) v.getTag();
            calendar = calendar != null ? calendar : Calendar.getInstance();
            showDatePickerWithFlags(calendar,
                    1048560L, v.getId());
        }
    }

    /**
     * Routes by the id given to showDatePickerWithFlags and stores a new Calendar holding the
     * picked time, so the tag does not share the picker's object.
     */
    @Override
    protected void onDateResult(int request, int id, String text, Calendar calendar, Lunar lunar) {
        super.onDateResult(request, id, text, calendar, lunar);
        if (id == R.id.alc_zeri_hunjia_addition_time_male_text) {
            maleDateText.setText(text);

            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeInMillis(calendar.getTimeInMillis());
            maleDateText.setTag(cal);

        } else if (id == R.id.alc_zeri_hunjia_addition_time_female_text) {
            femaleDateText.setText(text);

            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeInMillis(calendar.getTimeInMillis());
            femaleDateText.setTag(cal);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This marker makes onViewCreated read the values below instead of the arguments.
        outState.putBoolean("", true);
        outState.putString(maleNameKey, maleNameEdit.getText().toString());
        outState.putString(femaleNameKey, femaleNameEdit.getText().toString());

        Calendar cal = (Calendar) maleDateText.getTag();
        // If a tag were missing, the key would be absent, restore would read 0 and the date would
        // fall back to now.
        if (cal != null) {
            outState.putLong("time_male", cal.getTimeInMillis());
        }
        cal = (Calendar) femaleDateText.getTag();
        if (cal != null) {
            outState.putLong("time_female", cal.getTimeInMillis());
        }

        super.onSaveInstanceState(outState);
    }
}
