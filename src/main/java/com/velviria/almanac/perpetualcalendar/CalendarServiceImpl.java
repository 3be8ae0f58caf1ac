/*
 * Exposes the perpetual calendar screen through a routed provider interface. createFragment reads
 * a millisecond time and a card type from its arguments and builds the fragment. init does
 * nothing.
 */
package com.velviria.almanac.perpetualcalendar;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.calendar.CalendarProvider;

@Route(path = "/calendar/service/main")
public class CalendarServiceImpl implements CalendarProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * The first argument must be a Long and the second an Integer, or the casts throw. With fewer
     * than two arguments the array index throws.
     */
    @Override
    public Fragment createFragment(Object... obj) {
        /***传递给日历的参数****/
        // obj[0]: time is long
        // obj[1]: card type
        return PerpetualCalendarFragment.newInstance((long) obj[0], (int) obj[1]);
    }
}
