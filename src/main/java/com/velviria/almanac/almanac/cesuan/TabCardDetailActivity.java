/*
 * Shows one day's almanac details as swipeable tabs, with the tab set chosen by the "ext_data_1"
 * flag: three tabs (yi, ji and baiji) when true, which is the default, or two tabs (jishen and
 * xiongsha types) when false. The day comes from "ext_data" and the starting tab from
 * "ext_data_2". onCreate fills titles and a type list in the same order, and DetailPagerAdapter
 * creates one TabCardDetailFragment per type with the day's time, labelling each tab from titles
 * at the same position. The pager and the TabLayout are linked both ways, and the options menu is
 * inflated only in yi/ji mode.
 */
package com.velviria.almanac.almanac.cesuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.fragment.TabCardDetailFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.view.tab.TabPagerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 畀一个tab卡片，显示各种详情
 */

@Route(path = "/almanac/activity/tabcarddetail")
public class TabCardDetailActivity extends AlcBaseAdActivity {
    /**
     * Time in milliseconds handed to every fragment; it defaults to the current time.
     */
    private long dataTime;
    /**
     * Must hold one entry per adapter type, in the same order, because getPageTitle indexes it by
     * position.
     */
    private List<String> titles;
    /**
     * Reset to 0 in onCreate when it is not below the tab count.
     */
    private int initialTab;
    /**
     * Also picks the action bar title and whether onCreateOptionsMenu inflates the menu.
     */
    private boolean showYi = true;//是否是宜卡片



    /**
     * Sets starting values before onCreate adds titles and reads the extras.
     */
    public TabCardDetailActivity() {
        titles = new ArrayList<>();
        initialTab = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_tabcard_detail);
        final TabLayout tabsView = (TabLayout) findViewById(R.id.alc_detail_tabs);
        dataTime = System.currentTimeMillis();

        // Missing extras fall back to the current time, yi/ji mode and the first tab.
        Intent intent = getIntent();
        if (intent != null) {
            dataTime = intent.getLongExtra("ext_data", System.currentTimeMillis());
            showYi = intent.getBooleanExtra("ext_data_1", true);
            initialTab = intent.getIntExtra("ext_data_2", 0);
        }

        setActionBarTitleRes(showYi ? R.string.alc_card_title_yiji : R.string.alc_card_title_shensha);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.alc_tabcard_viewpager);
        int yi = showYi ? R.string.almanac_huangli_yi : R.string.almanac_huangli_jishenyiqu;
        int ji = showYi ? R.string.almanac_huangli_ji : R.string.almanac_huangli_xiongshayiji;
        titles.add(getResources().getString(yi));
        titles.add(getResources().getString(ji));
        int pz = showYi ? R.string.alc_card_title_baiji : R.string.alc_card_title_baiji;
        // The third title is added only in yi/ji mode, matching the third type that yiJiTypes
        // adds.
        if (showYi) {
            //彭祖
            titles.add(getResources().getString(pz));
        }

        // 加载数据列表
        List<TabCardDetailFragment.TType> type = new ArrayList<>();
        // yiJiTypes returns YI, JI and PZ in tab order.
        type = showYi ? yiJiTypes() : shenShaTypes();
        final DetailPagerAdapter adapter = new DetailPagerAdapter(type);
        mViewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab; a null tab at that position is skipped.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabsView.getTabAt(position);
                if (null != tab) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabsView.setTabMode(TabLayout.MODE_FIXED);
        tabsView.setupWithViewPager(mViewPager);
        tabsView.setOnTabSelectedListener(new TabPagerListener(mViewPager));
        //指定显示第几个
        if (initialTab >= tabsView.getTabCount()) {
            initialTab = 0;
        }
        tabsView.getTabAt(initialTab).select();
    }

    private List<TabCardDetailFragment.TType> shenShaTypes() {
        List<TabCardDetailFragment.TType> type = new ArrayList<>();
        type.add(TabCardDetailFragment.TType.JISHEN);
        type.add(TabCardDetailFragment.TType.XIONGSHEN);
        return type;
    }

    private List<TabCardDetailFragment.TType> yiJiTypes() {
        List<TabCardDetailFragment.TType> type = new ArrayList<>();
        type.add(TabCardDetailFragment.TType.YI);
        type.add(TabCardDetailFragment.TType.JI);
        type.add(TabCardDetailFragment.TType.PZ);
        return type;
    }

    // 加载数据列表
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Types in tab order; getCount and getItem both follow this list.
         */
        private List<TabCardDetailFragment.TType> types;

        public DetailPagerAdapter(List<TabCardDetailFragment.TType> types) {
            super(getSupportFragmentManager());
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its tab's type and the same day time.
            return TabCardDetailFragment.newInstance(types.get(position), dataTime);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is added only in yi/ji mode; the superclass result is returned in both cases.
        if (showYi) {
            inflater.inflate(R.menu.alc_yiji_detail, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
