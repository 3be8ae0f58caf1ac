/*
 * Drives the weather widgets the way a launcher and the app's update broadcasts would. The first
 * test taps the 4x3 widget before any city is followed and expects city choice. It then follows a
 * city and sends the update broadcast twice: the first makes the widget request the weather, and
 * the second runs after both the current and daily caches are valid, so the widget can render
 * them. The second test checks that the 4x1 icon opens the weather page.
 */
package com.velviria.almanac.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.weather.WeatherTesting;
import com.velviria.almanac.weather.activity.CityChoiceActivity;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.widget.helper.WeekWeatherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The 4x3 weather widget shows the followed city's weather and its three-day forecast;
 * its taps open city choice (no city yet) and the weather page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetShowsTheCitysWeatherAndForecastAndOpensTheWeatherPage() throws Exception {
        WeatherTesting.startApp(app);
        int id = WidgetTesting.add(app, AlcWidgetWeather4x3.class);
        // no city yet: the refresh button asks for one
        assertEquals(CityChoiceActivity.class.getName(), WidgetTesting.tap(app, id, R.id.alc_widget_weth_refresh_image));

        // follow first waits for the app's background start, so that start cannot list the located
        // city after this one is saved.
        WeatherTesting.follow(app, "101280101", "广州");
        // the widget's build asks for the weather; the next update shows it
        final Intent update = new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES")
                .setComponent(new ComponentName(app, AlcWidgetWeather4x3.class)); // as UITService sends it
        app.sendBroadcast(update);
        final WeatherDataManager data = WeatherDataManager.getInstance(app);
        // Both caches must be valid, because the widget shows the current weather and the daily
        // forecast.
        MainTestAccess.runUntil(() -> data.isCacheValid("广州", WeatherUtils.CacheKey.weather_now.name())
                && data.isCacheValid("广州", WeatherUtils.CacheKey.weather_daily.name()));
        // This second update builds the widget from the filled caches, and the loop then waits
        // until the temperature text is non-empty.
        app.sendBroadcast(update);
        MainTestAccess.runUntil(() -> WidgetTesting.text(app, id, R.id.alc_widget_weth_temp_text).length() > 0);

        assertEquals("广州", WidgetTesting.text(app, id, R.id.alc_widget_weth_city_text));
        // For a current temperature of 25, the expected text is "25°C".
        assertEquals(WeatherFacade.getWeatherInfo("广州").now.temperature + "°C", WidgetTesting.text(app, id, R.id.alc_widget_weth_temp_text));
        assertEquals(WeatherFacade.getWeatherInfo("广州").now.text, WidgetTesting.text(app, id, R.id.alc_widget_weth_wethname_text));
        assertEquals(WeekWeatherHelper.getWeekWeatherText(1), WidgetTesting.text(app, id, R.id.alc_widget_tomorrow));
        // The day-after range must look like "-3~5℃", with either end allowed to be negative.
        assertEquals(true, WidgetTesting.text(app, id, R.id.alc_widget_after_temp_txt).matches("-?\\d+~-?\\d+℃"));

        assertEquals(WeatherDetailActivity.class.getName(), WidgetTesting.tap(app, id, R.id.alc_widget_weth_icon_image));
    }

    @Test
    public void smallWidgetsIconOpensTheWeatherPage() throws Exception {
        WeatherTesting.startApp(app);
        // No city is followed here, yet the icon tap still goes straight to the weather page.
        int id = WidgetTesting.add(app, AlcWidgetWeather4x1.class);
        assertEquals(WeatherDetailActivity.class.getName(), WidgetTesting.tap(app, id, R.id.alc_widget_weth_icon_image));
    }
}
