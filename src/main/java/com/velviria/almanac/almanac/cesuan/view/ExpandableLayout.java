/*
 * Keeps a header and a collapsible content group. Once inflated, it takes its first two children
 * as the header and content ViewGroups and hides the content, and both groups are exposed through
 * getters. A layout animation listener set on it is also passed to its own animation, if one has
 * been assigned.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    private Boolean expanded = false;
    private Boolean animating = false;
    private Integer duration = 200;
    private ViewGroup headerLayout;
    private ViewGroup contentLayout;
    private Animation animation;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be ViewGroups or these casts throw. With fewer than two children,
        // getChildAt returns null and the next line fails.
        headerLayout = (ViewGroup) getChildAt(0);
        contentLayout = (ViewGroup) getChildAt(1);
        // GONE removes the content from layout entirely, so the view always starts collapsed,
        // showing the header only.
        contentLayout.setVisibility(GONE);
    }

    public ViewGroup getHeaderLayout() {
        return headerLayout;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener listener) {
        super.setLayoutAnimationListener(listener);
        if (animation != null) {
            animation.setAnimationListener(listener);
        }
    }

}
