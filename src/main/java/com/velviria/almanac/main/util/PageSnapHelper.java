package com.velviria.almanac.main.util;

import android.support.v7.widget.PagerSnapHelper;

/**
 * 整页吸附：每次滑动停在一页的开头。
 */
public class PageSnapHelper extends PagerSnapHelper {
}
