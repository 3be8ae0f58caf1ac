package com.velviria.almanac.calendar;

import android.support.v4.app.Fragment;

import com.velviria.almanac.ServiceLocator;

/**
 * 日历 Fragment 提供者
 */
public final class CalendarFragmentProvider {

    /**
     * 创建日历 Fragment
     * @param timeMillis 时间戳
     * @param screenWidth 整型参数
     * @return 日历Fragment
     */
    public static Fragment createCalendarFragment(long timeMillis, int screenWidth) {
        // Delegates directly to the calendar service with no registration check. screenWidth is
        // passed through unchanged.
        return ServiceLocator.getInstance().getCalendarService().createFragment(timeMillis, screenWidth);
    }
}
