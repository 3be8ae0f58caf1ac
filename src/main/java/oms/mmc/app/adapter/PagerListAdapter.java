/*
 * PagerAdapter over a private copy of the item list. Each page is a view built and bound by the
 * ItemViewFactory, added to the container and used as its own key object. destroyItem removes the
 * page and reports it to onRecycleView.
 */
package oms.mmc.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PagerListAdapter<T> extends PagerAdapter {

    private final LayoutInflater inflater;
    private final ItemViewFactory<T> factory;
    private final List<T> items = new ArrayList<>();
    private boolean forceRefresh;

    public PagerListAdapter(LayoutInflater inflater, ItemViewFactory<T> factory) {
        this.inflater = inflater;
        this.factory = factory;
    }

    /** Replaces the items with a copy of the list and redraws. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** When on, notifyDataSetChanged rebuilds every page instead of keeping the ones shown. */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        View view = factory.onCreateView(inflater, position, item);
        factory.onBindView(view, position, item);
        // Returning the view itself is what lets isViewFromObject match by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Example: after the list shrinks from 5 items to 3, destroying page 4 skips onRecycleView
        // because no item sits at that position.
        if (position < items.size()) {
            factory.onRecycleView(view, items.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate each page; otherwise the base class's
        // answer keeps pages in place.
        return forceRefresh ? POSITION_NONE : super.getItemPosition(object);
    }
}
