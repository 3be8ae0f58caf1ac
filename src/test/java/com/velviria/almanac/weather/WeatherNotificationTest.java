/*
 * Checks that the app's ongoing weather notification for the first followed city gets filled in,
 * and that a severe-weather alert is posted only once. With no weather cached, updating the
 * notification starts WeatherUpateService. The test picks that start out of the recorded service
 * starts and runs it by hand, then reads the notification's RemoteViews until the temperature
 * shows. Opening WeatherDetailActivity loads the city's forecasts and alerts, so pushWeatherAlarms
 * must come after that load. The alert is pushed twice, and the notification count must grow by
 * exactly one.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.service.WeatherUpateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;


/**
 * The ongoing weather notification of the first city, filled by the refresh service, and
 * a severe-weather alert of a followed city pushed once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationShowsTheCitysWeatherAndAnAlertIsPushedOnce() throws Exception {
        WeatherTesting.startApp(app);
        PreferenceUtils.setShowLocalWeth(app, true);
        WeatherTesting.follow(app, "101280101", "广州");
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // no weather cached yet: the notification asks the refresh service for it
        AlmanacNotifier.updateWeatherNotification(app, true);
        Intent refresh = null;
        // getNextStartedService removes each recorded start as it returns it, so this loop drains
        // the whole queue and keeps the last WeatherUpateService start; starts of other services
        // are thrown away.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (WeatherUpateService.class.getName().equals(started.getComponent().getClassName())) {
                refresh = started;
            }
        }
        assertNotNull(refresh);
        // Robolectric only records service starts, so the refresh runs only when the test builds
        // the service and delivers the recorded intent to it.
        Robolectric.buildService(WeatherUpateService.class, refresh).create().startCommand(0, 1);
        // Two things must be true before checking: the weather is cached, and the notification has
        // been rebuilt with a visible, non-empty temperature.
        MainTestAccess.runUntil(() -> WeatherFacade.getWeatherInfo("广州") != null && text(nm, R.id.alc_weth_notify_temp_tv).length() > 0);
        assertEquals("广州", text(nm, R.id.alc_weth_notify_city_name_tv));
        assertEquals(WeatherFacade.getWeatherInfo("广州").now.temperature, text(nm, R.id.alc_weth_notify_temp_tv));

        // the weather page loads the city's alerts; the alert check pushes the new one, once
        final WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        MainTestAccess.runUntil(() -> WeatherFacade.listForecasts("广州") != null);
        // The count is taken after the detail page has loaded, so only the notifications posted by
        // pushWeatherAlarms are counted.
        int before = shadowOf(nm).getAllNotifications().size();
        AlmanacNotifier.pushWeatherAlarms(app);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(before + 1, all.size());
        Notification alert = null;
        for (Notification n : all) {
            // If several notifications carry this title, the loop keeps the last one.
            if ("广州市气象台发布雷电黄色预警".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                alert = n;
            }
        }
        assertNotNull(alert);
        assertEquals(WeatherDetailActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        // The second push finds the same alert already sent, so the count must stay at before + 1.
        AlmanacNotifier.pushWeatherAlarms(app);
        assertEquals(before + 1, shadowOf(nm).getAllNotifications().size());
        detail.finish();
    }

    private String text(NotificationManager nm, int id) {
        // The weather notification is looked up under id 1031; if it has not been posted yet, the
        // result is an empty string, which keeps the polling condition in runUntil false.
        Notification weather = shadowOf(nm).getNotification(1031);
        if (weather == null) {
            return "";
        }
        // Inflating the RemoteViews against the application gives a real view tree to read. A view
        // that is hidden or gone counts as empty text, so a temperature that is set but not shown
        // does not pass.
        View shown = weather.contentView.apply(app, null);
        View view = shown.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }
}
