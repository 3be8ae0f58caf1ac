/*
 * A SwipeRefreshLayout whose test of whether the child can still scroll up, which decides whether
 * a downward pull starts a refresh, can be handed to a ChildScrollChecker and a target view chosen
 * by the caller.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个支持用户自定义检查 View是否能够上推的 SwipeRefreshLayout
 *
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private ChildScrollChecker scrollChecker; // 检查滚动方向
    private View            scrollTarget;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 设置 检查滚动方向的 监听器
     */
    public void setScrollChecker(ChildScrollChecker scrollChecker, View scrollTarget) {
        this.scrollChecker = scrollChecker;
        this.scrollTarget = scrollTarget;
    }

    @Override
    public boolean canChildScrollUp() {
        // The custom check is used only when both the checker and the target are set; if either is
        // null, the stock SwipeRefreshLayout behaviour applies.
        if (scrollChecker != null && scrollTarget != null) {
            return scrollChecker.canScrollUp(scrollTarget);
        } else {
            return super.canChildScrollUp();
        }
    }
}
