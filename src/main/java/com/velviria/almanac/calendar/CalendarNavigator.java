/*
 * Opens the calendar main page by route path with the caller's context, without checking whether
 * any module is registered.
 */
package com.velviria.almanac.calendar;

import android.content.Context;

import com.velviria.almanac.RouterBuilder;

/**
 * 日历页面导航封装
 */
public final class CalendarNavigator {

    /**
     * 打开日历主页
     * @param context 上下文
     */
    public static void openCalendarMain(Context context) {
        RouterBuilder.forPath("/calendar/activity/main").navigate(context);
    }
}
