/*
 * Shows a pager of almanac days, with the solar and lunar date of the loaded day in the title bar.
 * The activity reads a millisecond time from the "ext_data" extra, falling back to now, hands it
 * to HuangliPagerFragment through arguments and registers itself as the data listener. The
 * fragment drives a DayPagerController through its lifecycle: it creates the controller and sets
 * the time in onCreate, attaches the ViewPager in onViewCreated, starts it in onActivityCreated
 * and releases it in onDestroy. Loaded data comes back through onDataLoaded, which fills the two
 * title TextViews via showDate.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.daily.DayPagerController;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.modelnterface.module.almanac.api.AlmanacDataListener;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.date.DateUtils;

/**
 * 黄历 ViewPager
 *
 */
@Route(path = "/almanac/activity/huangli")
public class HuangliActivity extends AlcBaseDateActivity implements AlmanacDataListener {

    HuangliPagerFragment fragment;

    private TextView mDateTV;
    private TextView mLunarTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBottomBarVisible(false);
        setContentView(R.layout.alc_activity_huangli);
        mDateTV = (TextView) findViewById(R.id.almanac_huangli_title_menu_date_tv);
        mLunarTV = (TextView) findViewById(R.id.almanac_huangli_title_menu_lunar_tv);
        // The intent must carry an extras bundle, because getExtras() is dereferenced directly;
        // the current time is used only when that bundle lacks the key.
        long v = getIntent().getExtras().getLong("ext_data", System.currentTimeMillis());
        fragment = new HuangliPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ext_data", v);
        fragment.setArguments(bundle);
        // This must run before the fragment's onCreate, because that is the only place the
        // listener is copied into the controller; a listener set later would never reach it.
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commit();
    }

    public void showDate(AlmanacData data) {
        String solarYear = data.solarYear + "";
        // The stored month is raised by one before padding, so a stored 0 shows as "01" and 11 as
        // "12"; the day is padded unchanged.
        String solarMonth = DateUtils.padTwoDigits(data.solarMonth + 1);
        String solarDay = DateUtils.padTwoDigits(data.solarDay);
        mDateTV.setText(getActivity().getString(R.string.alc_base_date_format_ymd, solarYear, solarMonth, solarDay));

        // The lunar line is the lunar prefix string, then the month and day text, a space and the
        // weekday text.
        String lunarText = getActivity().getString(R.string.oms_mmc_date_lunar)
                + data.lunarMonthStr + data.lunarDayStr + " " + data.weekCNStr;
        mLunarTV.setText(lunarText);
    }

    /**
     * Only the initial load updates the title; changes reported here leave it as it is.
     */
    @Override
    public void onDataChanged(AlmanacData data) {
    }

    @Override
    public void onDataLoaded(AlmanacData data) {
        showDate(data);
    }

    public static class HuangliPagerFragment extends BaseLogFragment {

        private DayPagerController pagerController;
        private AlmanacDataListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The controller is built here so that it already exists when onViewCreated and
            // onActivityCreated use it.
            pagerController = new DayPagerController(getActivity(), null);
            if (listener != null) {
                pagerController.setDataListener(listener);
            }
            // No default is given here, so the arguments bundle set by HuangliActivity is
            // required.
            long v = getArguments().getLong("ext_data");
            pagerController.setSelectedTime(v);
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View inflate = inflater.inflate(R.layout.alc_fragment_huangli_viewpager, container, false);
            return inflate;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.almanac_view_pager_controller);
            // The pager is attached here, before start() is called in onActivityCreated.
            pagerController.setViewPager(viewPager);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            pagerController.start();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the controller created in onCreate; nothing uses it after this.
            pagerController.release();
        }

        public void setListener(AlmanacDataListener listener) {
            this.listener = listener;
        }
    }
}
