/*
 * Switches between two ZeriMainFragment tabs, yi at index 0 and ji at index 1, that share one
 * container and are selected through two TextViews in the toolbar. onCreate wires the tabs,
 * recovers any fragments already tagged "zeri_tab_0" or "zeri_tab_1", and selects the tab named by
 * the ext_data_1 extra (default 0). selectTab ignores a repeat of currentTab. showTab hides every
 * existing fragment, then shows the chosen one, creating and adding it under its tag on first use.
 * The menu opens ZeriCollectActivity.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.ZeriMainFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.system.ActivityHelper;

import java.util.ArrayList;

@Route(path = "/almanac/activity/zerimain")
public class ZeRiMainActivity extends AlcBaseActivity implements View.OnClickListener {
    private TextView jiTab;
    private TextView yiTab;

    private ArrayList<ZeriMainFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        if (getIntent() == null){
            return;
        }
        setContentView(R.layout.alc_activity_zeri_main);
        setupTabs();

        // Two slots are used, index 0 for yi and index 1 for ji. They start null, or hold the
        // fragments restored after recreation, and are filled lazily, so set(i, ...) always has a slot to replace.
        fragments = new ArrayList<>(2);
        fragments.add((ZeriMainFragment) getSupportFragmentManager().findFragmentByTag("zeri_tab_0"));
        fragments.add((ZeriMainFragment) getSupportFragmentManager().findFragmentByTag("zeri_tab_1"));

        // Only the fragment is switched here; the tab colours are changed only in onClick.
        selectTab(getIntent().getIntExtra("ext_data_1", 0));
    }

    /**
     * -1 means no tab is shown yet, so the first selectTab call always goes through.
     */
    private int currentTab = -1;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_toolbar_menu_zeri, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_zeri_menu_collect) {
                getActivity().startActivity(new Intent(getActivity(), ZeriCollectActivity.class));
            return true;
        } else if (item.getItemId() == (android.R.id.home)) {
            // When AlcUtils.isAvailable() is false, the home screen is opened and the default home
            // handling below still runs.
            if (!AlcUtils.isAvailable()) {
                HomeNavigator.openHomeMain();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alc_zeri_lly_yi) {
            // Both tab views are dereferenced here, so setupTabs must have found them.
            updateTabStyle(true);
            selectTab(0);
        } else if (v.getId() == R.id.alc_zeri_lly_ji) {
            updateTabStyle(false);
            selectTab(1);
        }
    }


    private void selectTab(int currentTab) {
        // Re-selecting the current tab does nothing, so no empty transaction is committed.
        if (currentTab == this.currentTab) {
            return;
        }
        showTab(currentTab);

        // The index is recorded even when showTab ignored it; for example, ext_data_1 = 2 shows no
        // fragment yet sets currentTab to 2.
        this.currentTab = currentTab;
    }

    private void showTab(int i) {
        if (i == 0 || i == 1) {
            FragmentManager supportFragmentManager =
                    getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            hideAllFragments(transaction);
            if (fragments.get(i) == null) {
                // Each tab gets the same intent extras plus its own index; the tag matches the
                // lookup in onCreate, so the fragment is found again after recreation.
                fragments.set(i, ZeriMainFragment.newInstance(getIntent().getExtras(), i));
                transaction.add(R.id.alc_zeri_main_content, fragments.get(i), "zeri_tab_" + i);
            } else {
                transaction.show(fragments.get(i));
            }
            transaction.commit();
        }
    }

    /**
     * 切换宜忌的时候，更改UI
     *
     * @param isYi
     */
    private void updateTabStyle(boolean isYi) {
        if (isYi) {
            yiTab.setBackgroundResource(R.drawable.almanac_zeri_tab_title_bg);
            yiTab.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary));
            // 0x0 is a fully transparent colour, which clears the selected-tab background.
            jiTab.setBackgroundColor(0x0);
            jiTab.setTextColor(ResourceUtils.getColorValue(R.color.oms_mmc_white));
        } else {
            jiTab.setBackgroundResource(R.drawable.almanac_zeri_tab_title_bg);
            jiTab.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary));
            yiTab.setBackgroundColor(0x0);
            yiTab.setTextColor(ResourceUtils.getColorValue(R.color.oms_mmc_white));
        }
    }

    public void setupTabs() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        jiTab = (TextView) toolbar.findViewById(R.id.alc_zeri_lly_ji);
        yiTab = (TextView) toolbar.findViewById(R.id.alc_zeri_lly_yi);

        // If either view is missing, no listeners are attached and the tabs cannot be switched by
        // tapping.
        if (jiTab == null || yiTab == null) {
            return;
        }

        yiTab.setOnClickListener(this);
        jiTab.setOnClickListener(this);
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Null slots are tabs that have not been created yet and are skipped.
        for (Fragment f: fragments) {
            if (f != null) {
                transaction.hide(f);
            }
        }
    }
}
