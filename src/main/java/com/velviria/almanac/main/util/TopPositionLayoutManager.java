/*
 * Makes smooth scrolling in a RecyclerView stop with the target item aligned to the list's start
 * edge. By default it would scroll only as far as needed to bring the item into view.
 * smoothScrollToPosition puts in a private scroller whose offset calculation always lines up the
 * item's start with the container's start.
 */
package com.velviria.almanac.main.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 置顶显示的LayoutManager
 */
public class TopPositionLayoutManager extends LinearLayoutManager {
    public TopPositionLayoutManager(Context context) {
        super(context);
    }

    public TopPositionLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built for each call, since one SmoothScroller runs toward a single
        // target position.
        RecyclerView.SmoothScroller scroller = new TopSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the item's start at the container's start, ignoring
            // viewEnd, boxEnd and snapPreference. For example, viewStart 300 and boxStart 0 give
            // -300, which moves the item up 300 px to the top.
            return boxStart - viewStart;
        }
    }
}
