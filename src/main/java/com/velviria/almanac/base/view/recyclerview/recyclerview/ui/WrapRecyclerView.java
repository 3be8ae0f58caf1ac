/*
 * A RecyclerView that, when it holds header or footer views, wraps the adapter it is given in a
 * HeaderFooterAdapter built from those two lists before installing it. When both lists are empty,
 * it installs the adapter unchanged. The adapter actually installed is kept in originalAdapter.
 * getHeaderHeight measures every header view without constraints and adds up the measured heights.
 */
package com.velviria.almanac.base.view.recyclerview.recyclerview.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.HeaderFooterAdapter;

import java.util.ArrayList;

/**
 * 支持HeaderView、FooterView功能
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * The lists are only checked when setAdapter runs, so views must already be in them before
     * that call for any wrapping to happen.
     */
    private ArrayList<View> headerViews = new ArrayList<View>();
    private ArrayList<View> footerViews = new ArrayList<View>();

    private Adapter originalAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // With no headers and no footers, the caller's adapter goes straight to RecyclerView and
        // no wrapper is created.
        if (headerViews.isEmpty() && footerViews.isEmpty()) {
            this.originalAdapter = adapter;
            super.setAdapter(adapter);
        } else {
            final HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
            super.setAdapter(headerFooterAdapter);
            // In this branch originalAdapter holds the wrapper, not the adapter the caller passed
            // in.
            this.originalAdapter = headerFooterAdapter;
        }
    }

    public int getHeaderHeight()
    {
        int headerHeight = 0;

        if(!headerViews.isEmpty())
        {
            for (int i = 0; i < headerViews.size(); i++) {
                // UNSPECIFIED for both specs lets each header report its full natural height,
                // whatever this view's size; for example, headers measuring 40 and 60 px give 100.
                headerViews.get(i).measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
                headerHeight+=headerViews.get(i).getMeasuredHeight();
            }
        }

        return headerHeight;
    }

}
