/*
 * Shows three swipeable pages for one day, one per tab type YI, JI and PZ. onCreate reads the day
 * from the intent extra "ext_data", or now if absent, and fills tabTitles. It then gives the
 * ViewPager a TypePagerAdapter that builds each page as a YijiDetailFragment from its type and
 * timeMillis. The TabLayout and ViewPager are kept in step in both directions, and finally the tab
 * at selectedIndex is selected.
 */
package com.velviria.almanac.almanac.cesuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.fragment.TabCardDetailFragment;
import com.velviria.almanac.almanac.cesuan.fragment.YijiDetailFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.view.tab.TabPagerListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/almanac/activity/yijidetail")
public class YiJiDetailActivity extends AlcBaseActivity {

    /**
     * 当前查询的日期
     */
    private long timeMillis;
    /**
     * Titles are looked up by page position, so their order must match the YI, JI, PZ order
     * returned by yiJiTypes. The list must have at least as many entries as there are types.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The tab selected when the screen opens. Nothing shown here sets it to anything but 0, so the
     * first page opens.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_tabcard_detail);
        final TabLayout tabLayout = findViewById(R.id.alc_detail_tabs);
        timeMillis = System.currentTimeMillis();
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra falls back to the current time when "ext_data" is absent.
            timeMillis = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
        }
        setActionBarTitleRes(R.string.alc_card_title_yiji);

        final ViewPager pager = findViewById(R.id.alc_tabcard_viewpager);

        // Titles are added before setupWithViewPager below, which reads them through getPageTitle
        // while creating the tabs.
        tabTitles.add(getResources().getString(R.string.almanac_huangli_yi));
        tabTitles.add(getResources().getString(R.string.almanac_huangli_ji));
        tabTitles.add(getResources().getString(R.string.alc_card_title_baiji));

        // yiJiTypes always returns the same three tab types.
        List<TabCardDetailFragment.TType> tTypes = yiJiTypes();
        pager.setAdapter(new TypePagerAdapter(tTypes));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getTabAt returns null for an index outside the tabs, which the null check skips.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds one tab per adapter page, using getPageTitle, so the adapter
        // must already be set.
        tabLayout.setupWithViewPager(pager);
        // This listener forwards tab selections to the pager, while the page listener above
        // handles the opposite direction.
        tabLayout.addOnTabSelectedListener(new TabPagerListener(pager));
        // With three tabs, an index of 4 or more is reset to 0. An index equal to the tab count
        // passes this check but yields a null tab, so no selection is made.
        if (selectedIndex > tabLayout.getTabCount()) {
            selectedIndex = 0;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(selectedIndex);
        if (tab != null) {
            tab.select();
        }
    }

    private List<TabCardDetailFragment.TType> yiJiTypes() {
        List<TabCardDetailFragment.TType> option = new ArrayList<>();
        option.add(TabCardDetailFragment.TType.YI);
        option.add(TabCardDetailFragment.TType.JI);
        option.add(TabCardDetailFragment.TType.PZ);
        return option;
    }

    /**
     * FragmentStatePagerAdapter requests pages through getItem when they are needed and may
     * destroy pages that are off screen. A page can therefore be built more than once.
     */
    private class TypePagerAdapter extends FragmentStatePagerAdapter {
        private List<TabCardDetailFragment.TType> types;

        TypePagerAdapter(List<TabCardDetailFragment.TType> types) {
            super(getSupportFragmentManager());
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads timeMillis each time a page is built, so every page shows the day set in
            // onCreate.
            return YijiDetailFragment.newInstance(types.get(position), timeMillis);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes tabTitles directly, so the list must have an entry for every type.
            return tabTitles.get(position);
        }
    }
}
