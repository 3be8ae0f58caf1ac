/*
 * ViewPager adapter that reuses page views: destroyItem stores the removed view keyed by its
 * position, and instantiateItem takes a stored view before asking the callback to create one, then
 * always rebinds it. The callback owns view creation, binding and cleanup, while the adapter only
 * adds views to and removes them from the container. getCount and getItem treat a null items list
 * as empty.
 */
package com.velviria.almanac.base.view.pager;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RecyclingPagerAdapter<T> extends PagerAdapter {

    private List<T> items;

    private LayoutInflater inflater;

    private PagerItemCallback<T> callback;

    private boolean forceRecreate;

    private SparseArray<View> scrapViews;

    public RecyclingPagerAdapter(LayoutInflater inflater, PagerItemCallback<T> callback) {
        this.items = null;
        this.inflater = null;
        this.callback = null;
        this.forceRecreate = false;
        this.scrapViews = new SparseArray<>();
        this.inflater = inflater;
        this.callback = callback;
    }

    private void cacheView(int position, View view) {
        //按position缓存被移除的View
        scrapViews.put(position, view);
    }

    /**
     * Prefers the view cached for this exact position; otherwise takes the entry with the highest
     * position, since SparseArray keeps keys sorted, and returns null only when the cache is
     * empty. The returned view is removed from the cache so one cached view is not handed out
     * twice.
     */
    private View getScrapView(int position) {
        int cachedSize = scrapViews.size();
        if (cachedSize > 0) {
            View cachedView = scrapViews.get(position);
            if (cachedView != null) {
                scrapViews.remove(position);
                return cachedView;
            } else {
                cachedSize--;
                cachedView = scrapViews.valueAt(cachedSize);
                // removeAt exists only from API 11, so older versions remove the same entry by its
                // key.
                if (Build.VERSION.SDK_INT >= 11) {
                    scrapViews.removeAt(cachedSize);
                } else {
                    int key = scrapViews.keyAt(cachedSize);
                    scrapViews.remove(key);
                }
                return cachedView;
            }
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        cacheView(position, v);
        container.removeView(v);
        // Clamps the position into the current item range, e.g. position 5 with 3 items reads item
        // 2.
        position = Math.max(0, Math.min(position, getCount() - 1));
        callback.onViewDestroyed(v, getItem(position));
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getScrapView(position);
        if (view == null) {
            view = (View) callback.createView(inflater, position, getItem(position));
        }
        callback.bindView(view, position, getItem(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return v == o;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setForceRecreate(boolean forceRecreate) {
        this.forceRecreate = forceRecreate;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged.
        if (forceRecreate) return POSITION_NONE;
        else return super.getItemPosition(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the superclass is printed and swallowed instead of
        // propagating.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in " +
                    "FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public void finishUpdate(View container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in " +
                    "FragmentPagerAdapter.finishUpdate");
        }
    }
}
