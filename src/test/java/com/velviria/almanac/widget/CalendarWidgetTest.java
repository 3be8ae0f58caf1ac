/*
 * Checks the 4x4 month widget. Pressing next changes the widget title to the following month. The
 * first day of that month appears in the first grid row, under its weekday column, and every
 * column before it is invisible. Tapping that day starts the calendar detail page, with an extra
 * holding a time in that month's first day. The grid cells are found by building resource names
 * from row and column numbers.
 */
package com.velviria.almanac.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.weather.WeatherTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The month widget moves to the next month, whose first day sits under its weekday, and
 * a day opens the calendar on that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nextMonthStartsUnderItsWeekdayAndADayOpensTheCalendar() throws Exception {
        WeatherTesting.startApp(app);
        final int id = WidgetTesting.add(app, AlcWidgetCalendar4x4.class);
        WidgetTesting.view(app, id).findViewById(R.id.alc_nav_next).performClick();
        // The day is set to 1 before the month is added. Adding a month to the 31st would
        // otherwise move the day (for example, 31 January becomes the end of February), and the
        // weekday lookup below needs the first of the month.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH counts from 0, so MONTH 4 of year Y gives the title Y年5月.
        final String title = (next.get(Calendar.YEAR)) + "年" + (next.get(Calendar.MONTH) + 1) + "月";
        MainTestAccess.runUntil(() -> title.equals(WidgetTesting.text(app, id, R.id.alc_widget_calendar_date)));
        assertEquals(title, WidgetTesting.text(app, id, R.id.alc_widget_calendar_date));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the grid columns. If
        // the first falls on a Wednesday, column is 4: cells 1_1 to 1_3 must be invisible, and the
        // date 1 sits in cell 1_4.
        int column = next.get(Calendar.DAY_OF_WEEK); // the week row starts on Sunday
        View row = WidgetTesting.view(app, id);
        for (int j = 1; j < column; j++) {
            assertEquals("day " + j + " of the first row is last month's", View.INVISIBLE, cell(row, "alc_widget_calendar_grid_item_1_" + j).getVisibility());
        }
        assertEquals("1", ((android.widget.TextView) cell(row, "alc_grid_date_1_" + column)).getText().toString());

        cell(row, "alc_widget_calendar_grid_item_1_" + column).performClick();
        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AlmanacPageProvider.getCalendarDetailClass().getName(), open.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // The tapped day arrives as milliseconds under ext_data. A missing extra reads as 0, which
        // would fail the month and day checks.
        day.setTimeInMillis(open.getLongExtra("ext_data", 0));
        assertEquals(next.get(Calendar.MONTH), day.get(Calendar.MONTH));
        assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Cell ids are looked up by name at run time, because the names are built from row and column
     * numbers. An unknown name gives id 0, and then findViewById returns null.
     */
    private View cell(View widget, String name) {
        return widget.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }
}
