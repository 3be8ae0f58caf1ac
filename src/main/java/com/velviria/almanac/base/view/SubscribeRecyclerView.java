/*
 * A RecyclerView subclass with no behavior of its own. Its three constructors pass straight to
 * RecyclerView, so it can be created in code or inflated from XML with or without a default style.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SubscribeRecyclerView extends RecyclerView {
    public SubscribeRecyclerView(Context context) {
        super(context);
    }

    public SubscribeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
