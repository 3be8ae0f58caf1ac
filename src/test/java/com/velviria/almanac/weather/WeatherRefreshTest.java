/*
 * Tests that start the weather update services directly with Robolectric and watch the
 * AlarmManager shadow. The first case makes the update window a single instant at 23:59:59 today
 * and expects the service to book its alarm for it. The second case follows Guangzhou, allows
 * updates all day and enables the widget. It then runs the update service that this started,
 * checks the booking three hours ahead, and runs the request service to fill the hourly cache.
 * Last, it points the server property at an unreachable address and checks that a forced fetch
 * fails while the cache still yields 24 hours.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.service.WethRequestService;
import com.velviria.almanac.weather.service.WethUpdateService;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.base.http.error.HttpError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


/**
 * With a weather widget placed, the update service books its next run and has the
 * followed city's forecast fetched in the background; a refresh that fails keeps what is cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshBeforeTheDailyWindowIsBookedForItsStart() throws Exception {
        WeatherTesting.startApp(app);
        Calendar start = Calendar.getInstance(); // the window opens at the end of today
        start.set(Calendar.HOUR_OF_DAY, 23);
        start.set(Calendar.MINUTE, 59);
        start.set(Calendar.SECOND, 59);
        start.set(Calendar.MILLISECOND, 0);
        WeatherUtils2.saveUpdateStartTime(app, start.getTimeInMillis());
        // Start and end are equal, so the window is one instant; unless the test runs at that very
        // second, now lies before it.
        WeatherUtils2.saveUpdateEndTime(app, start.getTimeInMillis());
        // Runs the service's start command with flags 0 and start id 1.
        Robolectric.buildService(WethUpdateService.class, new Intent(app, WethUpdateService.class)).create().startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The booking can happen asynchronously, so the test waits for an alarm before reading it.
        MainTestAccess.runUntil(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(start.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void scheduledRefreshFetchesTheCityAndAFailedOneKeepsTheCache() throws Exception {
        WeatherTesting.startApp(app);
        WeatherTesting.follow(app, "101280101", "广州");
        Calendar day = Calendar.getInstance(); // updates allowed all day
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        WeatherUtils2.saveUpdateStartTime(app, day.getTimeInMillis());
        // Midnight + 86,400,000 - 1 ms is 23:59:59.999 on the same day.
        WeatherUtils2.saveUpdateEndTime(app, day.getTimeInMillis() + 24 * 3600_000L - 1);

        WeatherFacade.setEnabled(app, true); // a weather widget was placed
        Intent tick = null;
        // Drains every started service and keeps the last WethUpdateService intent; other services
        // are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (WethUpdateService.class.getName().equals(started.getComponent().getClassName())) {
                tick = started;
            }
        }
        assertNotNull(tick);
        // Taken before the service runs, so the alarm's distance from now can be measured.
        long now = System.currentTimeMillis();
        Robolectric.buildService(WethUpdateService.class, tick).create().startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        MainTestAccess.runUntil(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The next run is booked 3 h (10,800,000 ms) ahead, within one minute.
        assertEquals(3 * 3600_000L, next.triggerAtTime - now, 60_000L);
        assertEquals(WethUpdateService.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedService() != null); // started after the booking
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(WethRequestService.class.getName(), request.getComponent().getClassName());
        // The request carries the followed city's name.
        assertEquals("广州", request.getStringExtra(""));
        Robolectric.buildService(WethRequestService.class, request).create().startCommand(0, 1);
        MainTestAccess.runUntil(() -> !reports().isEmpty());
        // One broadcast with the auto-update action reports the completed fetch, and the cache
        // then holds 24 hours.
        assertEquals(1, reports().size());
        assertEquals(24, cachedHours().size());

        // the server is gone: a forced refresh fails and the forecast stays
        String server = System.getProperty("almanac.server");
        System.setProperty("almanac.server", "http://127.0.0.1:9");
        final List<String> outcome = new ArrayList<>();
        try {
            // true forces the request, so it goes to the unreachable server instead of being
            // answered from the cache.
            WeatherDataManager.getInstance(app).getWeatherHours(true, "广州", new WeatherCallbacks.HourlyListCallback() {
                @Override
                public void onHourlyLoaded(List<WeatherHourly> list) {
                    outcome.add("loaded");
                }

                @Override
                public void onError(HttpError error) {
                    outcome.add("error");
                }
            });
            MainTestAccess.runUntil(() -> !outcome.isEmpty());
            // Only onError must have run, and only once.
            assertEquals("[error]", outcome.toString());
            assertEquals(24, cachedHours().size());
        } finally {
            System.setProperty("almanac.server", server);
        }
    }

    /** What the forecast screen gets for the city without a request (the cache is fresh). */
    private List<WeatherHourly> cachedHours() throws Exception {
        final List<WeatherHourly> hours = new ArrayList<>();
        // With RequestMode.none no request is made. The list is returned right after the call, so
        // it holds only hours delivered before fetchWeatherHours returns; an error leaves it
        // empty.
        WeatherDataManager.getInstance(app).fetchWeatherHours("广州", WeatherUtils.RequestMode.none, new WeatherCallbacks.HourlyListCallback() {
            @Override
            public void onHourlyLoaded(List<WeatherHourly> list) {
                hours.addAll(list);
            }

            @Override
            public void onError(HttpError error) {
            }
        });
        return hours;
    }

    private List<Intent> reports() {
        List<Intent> found = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Collects only the broadcasts sent with the weather auto-update action.
            if ("oms.mmc.almanac.ACTION_WETH_AUTO_UPDATE".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }
}
