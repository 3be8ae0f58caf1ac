/*
 * Default callback: creation delegates to createItemView, while binding and destruction do
 * nothing.
 */
package com.velviria.almanac.base.view.pager;

import android.view.LayoutInflater;
import android.view.View;

public class SimplePagerItemCallback<T> implements PagerItemCallback<T> {

    @Override
    public Object createView(LayoutInflater inflater, int position, T data) {
        return createItemView(inflater, position, data);
    }

    @Override
    public void bindView(Object obj, int position, T data) {

    }

    @Override
    public void onViewDestroyed(Object obj, T data) {

    }

    /**
     * Returns null unless overridden; RecyclingPagerAdapter adds the result to its container, so
     * subclasses must return a real view.
     */
    public View createItemView(LayoutInflater inflater, int position, T data) {
        return null;
    }
}
