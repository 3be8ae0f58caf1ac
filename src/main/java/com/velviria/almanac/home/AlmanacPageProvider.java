package com.velviria.almanac.home;

import android.app.Activity;

import com.velviria.almanac.ServiceLocator;

import java.util.Calendar;

/**
 * 万年历相关页面提供者
 */
public final class AlmanacPageProvider {

    /**
     * 展示万年历选择器
     * @param context 上下文
     * @param calendar 当前时间
     */
    public static void showCalendarPicker(Activity context, Calendar calendar) {
        // The picker is shown through the main service with the given Activity and the starting
        // Calendar.
        ServiceLocator.getInstance().getMainService().openDate(context, calendar);
    }

    /**
     * 获取万年历主页类
     * @return 万年历主页 Class
     */
    public static Class<?> getCalendarPageClass() {
        // Plain delegation with no registration check, unlike the note and user providers.
        return ServiceLocator.getInstance().getMainService().getPrimaryClass();
    }

    /**
     * 获取万年历详情页类
     * @return 万年历详情页 Class
     */
    public static Class<?> getCalendarDetailClass() {
        return ServiceLocator.getInstance().getMainService().getSecondaryClass();
    }

    /**
     * 获取万年历页面类
     * @return AlmanacPage Class
     */
    public static Class<?> getAlmanacPageClass() {
        // Unlike the other getters here, this one resolves through the widget service.
        return ServiceLocator.getInstance().getWidgetService().getTargetClass();
    }
}
