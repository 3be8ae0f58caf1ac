/*
 * Lets a pager adapter delegate creating, binding and releasing each page's view for its data
 * item.
 */
package com.velviria.almanac.base.view.pager;

import android.view.LayoutInflater;

public interface PagerItemCallback<T> {
    Object createView(LayoutInflater inflater, int position, T data);

    void bindView(Object object, int position, T data);

    void onViewDestroyed(Object object, T data);
}
