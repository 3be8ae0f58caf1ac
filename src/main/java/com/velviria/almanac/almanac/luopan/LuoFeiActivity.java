/*
 * Hosts two toolbar tabs: index 0 shows LuoPanFragment and index 1 shows FeixingFragment. Each
 * fragment is added on its first show and afterwards hidden or shown, never replaced. The starting
 * tab comes from the intent extra "ext_data_1". selectTab swaps the fragment and sets the
 * calibration menu icon, while updateTabStyle highlights the tab. The menu icon is visible and the
 * guide opens only on tab 0.
 */
package com.velviria.almanac.almanac.luopan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.luopan.view.LuopanCorrectGuideView;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.util.common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path under which other screens can open this activity.
 */
@Route(path= "/almanac/activity/luofei")
public class LuoFeiActivity extends AlcBaseActivity implements View.OnClickListener {

  /**
   * Starts at -1 so the first selectTab call is never skipped.
   */
  private int currentTab = -1;
  private TextView feixingTab;
  private TextView yiTab;
  private List<BaseLogFragment> fragments;
  private MenuItem correctMenuItem = null;
  /**
   * Tags such as "luofei_tab_1" let a restored activity find its fragments by index.
   */
  private static final String FRAGMENT_TAG_PREFIX = "luofei_tab_";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alc_activity_luofei_main);
    setupTabs();
    // One slot per tab. Each fragment is created on its first show, or taken from the restored state.
    fragments = new ArrayList<>(2);
    fragments.add(null);
    fragments.add(null);
    // After a restore, the fragment manager has already re-added the fragments, so they are looked
    // up by tag rather than added twice. Any that are not found stay null.
    if (savedInstanceState != null) {
      for (int i = 0; i < fragments.size(); i++) {
        fragments.set(i, (BaseLogFragment) getSupportFragmentManager()
            .findFragmentByTag(FRAGMENT_TAG_PREFIX + i));
      }
    }
    // 如果外部没有传递类型，默认是展示 宜 类型
    int type = getIntent().getIntExtra("ext_data_1", 0);
    // A type other than 0 or 1 still becomes currentTab, but showFragment shows nothing for it and
    // the style falls to the second tab.
    selectTab(type);
    updateTabStyle(type == 0);
  }

  private void selectTab(int position) {
    // Choosing the tab that is already current does nothing, so repeated clicks start no
    // transaction.
    if (position == this.currentTab) return;
    if (this.correctMenuItem != null) {
      if (position == 0) {
        correctMenuItem.setIcon(R.drawable.alc_luopan_correct_icon);
      } else if (position == 1) {
        // Tab 1 keeps the menu item but gives it a transparent icon.
        correctMenuItem.setIcon(R.drawable.transparent);
      }
    }
    showFragment(position);
    currentTab = position;
  }

  private void showFragment(int position) {
    if (position != 0 && position != 1) return;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Every existing fragment is hidden first, so only the chosen one ends up visible.
    hideFragments(transaction);
    if (fragments.get(position) == null) {
      if (position == 0) {
        fragments.set(position, new LuoPanFragment());
      } else {
        fragments.set(position, new FeixingFragment());
      }
      transaction.add(R.id.alc_zeri_main_content, fragments.get(position), FRAGMENT_TAG_PREFIX + position);
      // The result is set to OK whenever a tab's fragment is created for the first time.
      setResult(Activity.RESULT_OK);
    } else {
      transaction.show(fragments.get(position));
    }
    transaction.commit();
  }

  private void hideFragments(FragmentTransaction transaction) {
    for (Fragment fragment : fragments) {
      if (fragment != null)
        transaction.hide(fragment);
    }
  }

  @Override
  public void onClick(View v) {
    if ((v.getId() == R.id.alc_zeri_lly_yi)) {
      // The style is applied before selectTab and runs even if that tab is already current.
      updateTabStyle(true);
      selectTab(0);
    } else if (v.getId() == R.id.alc_zeri_lly_ji) {
      updateTabStyle(false);
      selectTab(1);
    }
  }


  private void updateTabStyle(boolean isSelectedYi) {
    if (isSelectedYi) {
      yiTab.setBackgroundResource(R.drawable.almanac_zeri_tab_title_bg);
      yiTab.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary));
      feixingTab.setBackgroundColor(Color.TRANSPARENT);
      feixingTab.setTextColor(ResourceUtils.getColorValue(R.color.oms_mmc_white));
    } else {
      feixingTab.setBackgroundResource(R.drawable.almanac_zeri_tab_title_bg);
      feixingTab.setTextColor(ResourceUtils.getColorValue(R.color.alc_base_colorPrimary));
      yiTab.setBackgroundColor(Color.TRANSPARENT);
      yiTab.setTextColor(ResourceUtils.getColorValue(R.color.oms_mmc_white));
    }
  }

  public void setupTabs() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    feixingTab = (TextView) toolbar.findViewById(R.id.alc_zeri_lly_ji);
    yiTab = (TextView) toolbar.findViewById(R.id.alc_zeri_lly_yi);
    feixingTab.setText(R.string.alc_card_title_feixing);
    yiTab.setText(R.string.alc_title_luoapan);
    if (feixingTab == null || yiTab == null) return;
    feixingTab.setOnClickListener(this);
    yiTab.setOnClickListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.alc_luopan, menu);
    this.correctMenuItem = menu.findItem(R.id.alc_menu_luopan_correct);

    // The menu may be built after onCreate has chosen the tab, so the icon is set here from
    // currentTab as well.
    if (currentTab == 0) {
      correctMenuItem.setIcon(R.drawable.alc_luopan_correct_icon);
    } else if (currentTab == 1) {
      correctMenuItem.setIcon(R.drawable.transparent);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Taps on the calibration item only open the guide on tab 0, and every tap still goes on to
    // super.
    if (currentTab == 0) {
      if (item.getItemId() == R.id.alc_menu_luopan_correct) {
        // 校准指南
        LuopanCorrectGuideView gv = new LuopanCorrectGuideView(this);
        gv.showWithAnimation(getWindow().getDecorView(), false);
      }
    }

    return super.onOptionsItemSelected(item);
  }
}
