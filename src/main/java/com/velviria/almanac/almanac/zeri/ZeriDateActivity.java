/*
 * Shows the date-selection results for one ZeriType as two pages, yi and ji, each a
 * ZeriResultFragment in a ViewPager linked to a TabLayout. onCreate reads the ZeriType from
 * "ext_data". For double types it loads an online JSON config into MarryAskPrefs. It then builds
 * both fragments, opens the page that matches the incoming isYi, and records a habit tag, the "zr"
 * operation and completion of mission 15. Tapping the toolbar scrolls the current page to the top.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.ZeriResultFragment;
import com.velviria.almanac.almanac.zeri.util.MarryAskPrefs;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.system.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.util.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 择日
 */
@Route(path = "/almanac/activity/zeridate")
public class ZeriDateActivity extends AlcBaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<ZeriResultFragment> fragments;
    private Toolbar toolbar2;
    private static final String TAG = "ZeriDateActivity";


    @Override
    public void setContentView(int layoutResID) {
        // The passed id is ignored, so any setContentView(int) call gets alc_activity_zeri_date.
        setContentView(getLayoutInflater().inflate(R.layout.alc_activity_zeri_date, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        toolbar2 = getToolbar();
        setActionBarTitle("");

        toolbar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page index is read at tap time, so this follows swipes.
                fragments.get(viewPager.getCurrentItem()).scrollToTop();
            }
        });

        ZeriType zeri = (ZeriType) getIntent().getSerializableExtra("ext_data");
        loadMarryConfig(zeri.isDouble);

        // The incoming flag is kept here, because the next lines overwrite isYi on the same object
        // that goes to the first fragment.
        boolean isYi = zeri.isYi;

        this.viewPager = (ViewPager) findViewById(R.id.alc_zeri_date_viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.alc_zeri_date_tab);

        this.fragments = new ArrayList<>();
        zeri.isYi = true;
        this.fragments.add(ZeriResultFragment.newInstance(zeri));
        // The copy takes only name, id, isYi and isDouble and is then flipped to ji, so the two
        // fragments hold separate objects.
        ZeriType z = new ZeriType(zeri.name, zeri.id, zeri.isYi, zeri.isDouble);
        z.isYi = false;
        this.fragments.add(ZeriResultFragment.newInstance(z));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles are padded with spaces; the tracking listener trims them, so "   忌
                // " still matches "忌".
                return (position == 0) ? "   宜   " : "   忌   ";
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        /**
         * 埋点记录
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (!TextUtils.isEmpty(tab.getText()) && "忌".equals(tab.getText().toString().trim())) {
                    EventTracker.onZeriJiClick(getActivity());
                }
            }
        });

        // For example, isYi false opens page 1, the ji page.
        viewPager.setCurrentItem(isYi ? 0 : 1);

        // shownName is used when it is non-empty; otherwise name is used.
        HabitCollectManager.getInstance().addTag(getActivity(), TextUtils.isEmpty(zeri.shownName) ? zeri.name : zeri.shownName);
        HabitCollectManager.getInstance().addOperate(getActivity(), "zr");
        MissionManager.getInstance(getActivity()).completeMission(15);
    }

    private void loadMarryConfig(boolean isDouble) {
        if (isDouble) {
            // Only double types read this config; other types leave MarryAskPrefs as it was.
            String configStr = OnlineConfig.getValue(getApplicationContext(), "alc_zeri_marry_ask_v2");
            try {
                JSONObject obj = new JSONObject(configStr);
                // Missing keys fall back to false and empty strings.
                boolean isOpen = obj.optBoolean("isOpen", false);
                String url = obj.optString("url", "");
                String fanti = obj.optString("fanti", "");
                String jianti = obj.optString("jianti", "");
                MarryAskPrefs.setEnabled(getApplicationContext(), isOpen);
                MarryAskPrefs.setUrl(getApplicationContext(), url);
                // Language 0 selects the jianti title; any other value uses fanti.
                if (AlcConfig.getLanguage(getApplicationContext()) == 0) {
                    MarryAskPrefs.setButtonTitle(getApplicationContext(), jianti);
                } else {
                    MarryAskPrefs.setButtonTitle(getApplicationContext(), fanti);
                }
                LogUtil.d(TAG, "结婚说友盟参数alc_zeri_marry_ask：" + configStr);
            } catch (JSONException e) {
                // JSON that cannot be parsed disables the feature and clears both the URL and the
                // title.
                MarryAskPrefs.setEnabled(getApplicationContext(), false);
                MarryAskPrefs.setUrl(getApplicationContext(), "");
                MarryAskPrefs.setButtonTitle(getApplicationContext(), "");
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.almanac_zeri_shoucang, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the same collection screen that ZeRiMainActivity's menu opens.
        if (item.getItemId() == R.id.almanac_zeri_menu_shoucang) {
            getActivity().startActivity(new Intent(getActivity(), ZeriCollectActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
