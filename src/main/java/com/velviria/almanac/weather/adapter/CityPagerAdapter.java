/*
 * Supplies one ViewPager page per city, each a WeatherDetailFragment built from arguments holding
 * the city and its index. setCities rebuilds the page list. getItem returns a cached fragment for
 * the same position and title, or instantiates one from the entry's class and arguments. Because
 * getItemPosition reports every page as gone, each data change makes the pager request all pages
 * again, and the cache lets matching pages reuse their fragments.
 */
package com.velviria.almanac.weather.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.modelnterface.module.comment.LaunchItem;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.detail.WeatherDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.util.LogUtil;

public class CityPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Keyed by position and title, so two pages with the same title get separate fragments. Entries outlive
     * setCities; only clearFragmentCache drops them.
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    private ArrayList<LaunchItem> pageEntries = new ArrayList<LaunchItem>();

    public CityPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Notifies the pager on every call, so setCities raises one notification per city.
     */
    public void addPage(String title, Class<?> target, Bundle args) {
        pageEntries.add(new LaunchItem(title, target, args));
        notifyDataSetChanged();
    }

    public void setCities(List<CityInfo> cities) {
        // Only the page entries are cleared; fragments already cached stay reachable under their
        // position and title keys.
        pageEntries.clear();
        for (int i = 0; i < cities.size(); i++) {
            CityInfo cityInfo = cities.get(i);
            Bundle args = WeatherDetailFragment.createArguments(cityInfo, i);
            addPage(cityInfo.city, WeatherDetailFragment.class, args);
        }
    }

    @Override
    public Fragment getItem(int position) {
        LaunchItem view = pageEntries.get(position);
        String key = position + ":" + view.title;
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            LogUtil.debug("[weather] fragment not null ~ adapter!");
            return fragment;
        }
        // Builds the fragment from the entry's class name and its argument bundle.
        fragment = Fragment.instantiate(context, view.target.getName(), view.args);
        fragmentCache.put(key, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageEntries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageEntries.get(position).title;
    }

    public void clearFragmentCache() {
        if (null != fragmentCache) {
            fragmentCache.clear();
        }

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the superclass is caught and printed instead of propagating;
        // the View overload below does the same.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public void finishUpdate(View container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager discard and re-request all
        // pages on each notifyDataSetChanged, so replaced or reordered cities appear.
        return POSITION_NONE;
    }
}
