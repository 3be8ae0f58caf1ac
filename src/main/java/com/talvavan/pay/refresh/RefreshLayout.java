/*
 * Adds nothing to SwipeRefreshLayout. Its two constructors pass straight through so it can be
 * created from code or inflated from XML.
 */
package com.talvavan.pay.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the pay screens.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
