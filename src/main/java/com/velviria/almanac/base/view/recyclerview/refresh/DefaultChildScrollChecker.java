/*
 * Default upward-scroll check; canScrollUpCompat chooses its test by platform API level and can
 * also be called statically.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class DefaultChildScrollChecker implements ChildScrollChecker {

    @Override
    public boolean canScrollUp(View child) {
        return canScrollUpCompat(child);
    }

    public static boolean canScrollUpCompat(View child) {
        final int android_version = Build.VERSION.SDK_INT;
        // Below API 14, a list counts as scrolled when it has children and either its first
        // visible item is past position 0 or its first child's top sits above the top padding.
        if (android_version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // < 14
            if (child instanceof AbsListView) {
                AbsListView absListView = (AbsListView) child;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                // Other views below API 14 also count as scrolled when their own scrollY is
                // positive.
                return ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0;
            }
        } else {
            // From API 14 on, the upward (-1) vertical scroll check is used on its own.
            return ViewCompat.canScrollVertically(child, -1);
        }
    }
}
