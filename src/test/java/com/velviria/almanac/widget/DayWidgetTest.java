/*
 * Checks that the 1x1 solar and 2x3 lunar day widgets show the almanac data the app computes for
 * the current day, and that tapping the larger one starts the calendar detail page. The test
 * starts the app, builds expected strings from AlmanacHelper, adds each widget through
 * WidgetTesting, reads its text views and compares them.
 */
package com.velviria.almanac.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.weather.WeatherTesting;
import com.velviria.alg.lunar.Lunar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The day widgets show today's solar day, lunar date and yi/ji, and a tap opens the
 * calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DayWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dayWidgetsShowTodaysAlmanac() throws Exception {
        WeatherTesting.startApp(app);
        // Expected values come from the app's own almanac helper at the current moment, so the
        // test checks agreement with it rather than fixed dates.
        AlmanacData today = AlmanacHelper.getAlmanacData(app, Calendar.getInstance());
        String lunar = Lunar.getLunarMonthString(today.lunarMonth) + today.lunarDayStr;

        int solar = WidgetTesting.add(app, AlcWidgetSolar1x1.class);
        assertEquals(String.valueOf(today.solarDay), WidgetTesting.text(app, solar, R.id.alc_wdt_day_text));
        assertEquals(lunar, WidgetTesting.text(app, solar, R.id.alc_wdt_lunar_text));

        int almanac = WidgetTesting.add(app, AlcWidgetLunar2x3.class);
        assertEquals(String.valueOf(today.solarDay), WidgetTesting.text(app, almanac, R.id.alc_wdt_day_text));
        assertEquals(lunar, WidgetTesting.text(app, almanac, R.id.alc_wdt_lunar_text));
        // today.week counts from 1, so week 1 reads index 0 of the long weekday names.
        assertEquals(app.getResources().getStringArray(R.array.alc_week_long)[today.week - 1],
                WidgetTesting.text(app, almanac, R.id.alc_wdt_week_text));
        // Each expected yi and ji string is the list's toString passed through
        // replaceHashWithSpace, so the widget text must match that formatting exactly.
        assertEquals(TextFormatUtils.replaceHashWithSpace(today.yidata.toString()), WidgetTesting.text(app, almanac, R.id.alc_wdt_yi_content_text));
        assertEquals(TextFormatUtils.replaceHashWithSpace(today.jidata.toString()), WidgetTesting.text(app, almanac, R.id.alc_wdt_ji_content_text));

        // tap returns the class name of the activity the click started.
        assertEquals(AlmanacPageProvider.getCalendarDetailClass().getName(), WidgetTesting.tap(app, almanac, R.id.alc_wdt_layout));
    }
}
