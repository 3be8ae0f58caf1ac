// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): the load-more row at the end of a list.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * The library's version inflates a layout id and binds via BaseViewHolder instead.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** Creates the row view; it is bound with {@link #convert(View)}. */
    public abstract View createView(ViewGroup parent);

    /** Shows the current status on a view made by {@link #createView(ViewGroup)}. */
    public abstract void convert(View view);
}
