/*
 * Keeps a ViewPager on the page matching the tapped tab: selecting or reselecting a tab moves the
 * pager to that tab's position, and unselecting does nothing.
 */
package com.velviria.almanac.base.view.tab;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class TabPagerListener implements TabLayout.OnTabSelectedListener{
	
	private ViewPager viewPager;
	
	public TabPagerListener(ViewPager viewPager) {
		super();
		// Rejected here so the tab callbacks never act on a null pager.
		if(viewPager == null){
			throw new IllegalArgumentException("viewPager can't be null");
		}
		this.viewPager = viewPager;
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

}
