package com.velviria.almanac.base.view.recyclerview.recyclerview.pullable;

public interface Pullable {

    /** True when the view is at its top, so a pull down may start. */
    boolean canPullDown();

    /** True when the view is at its bottom, so a pull up may start. */
    boolean canPullUp();
}
