/*
 * Tells a pull container whether this NestedScrollView may be pulled down or up. It allows a pull
 * down when the view sits at its top offset, and a pull up when the first child's bottom is in
 * view.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.base.view.recyclerview.recyclerview.pullable.Pullable;

/**
 * 可判断是否能上拉、下拉的NestedScrollView控件
 */
public class PullableNestedScrollView extends NestedScrollView implements Pullable {

    public PullableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean canPullDown() {
        if (getScrollY() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        View contentView = getChildAt(0);
        // The bottom counts as reached when the scroll offset plus the visible height covers the
        // child's height. For example, 400 + 600 >= 1000 returns true. There must be a child at
        // index 0.
        if (getScrollY() + getHeight() >= contentView.getMeasuredHeight()) {
            //到了底部
            return true;
        } else {
            return false;
        }
    }
}
