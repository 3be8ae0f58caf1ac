/*
 * Lets a pull container pull this RecyclerView up only once the list cannot scroll further toward
 * its end. Pulling down is never allowed.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velviria.almanac.base.view.recyclerview.recyclerview.pullable.Pullable;

/**
 * 只能上拉的RecyclerView控件
 */
public class PullableRecyclerView extends RecyclerView implements Pullable {
    public PullableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullUp() {
        // canScrollVertically(1) asks about scrolling toward the bottom, so false means the end of
        // the content is already shown.
        if (!canScrollVertically(1)) {
            //到了底部
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullDown() {
        return false;
    }
}
