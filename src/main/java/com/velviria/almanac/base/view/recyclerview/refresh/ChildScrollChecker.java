/*
 * Contract for reporting whether a given view can still scroll up toward the start of its content.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

import android.view.View;

/**
 *
 *  检查 传入的View 是否能够 向上拖动
 *
 */
public interface ChildScrollChecker {

    boolean canScrollUp(View target);

}
