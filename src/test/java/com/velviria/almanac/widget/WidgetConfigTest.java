/*
 * Checks the configuration screen for the 4x2 weather widget. Opening it for a placed widget
 * locates the phone, saves Hangzhou as the only city and loads its weather. The transparency
 * slider is set, and save finishes the screen with RESULT_OK for that widget id. The widget then
 * shows the matching background alpha, the city on its first line and the current temperature.
 */
package com.velviria.almanac.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.weather.WeatherTesting;
import com.velviria.almanac.widget.config.AlcWidgetWeatherConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Placing the 4x2 weather widget opens its configuration, which locates the city; the
 * transparency chosen there and the city reach the widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WidgetConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configuredTransparencyAndCityReachTheWidget() throws Exception {
        WeatherTesting.startApp(app);
        // The location reports 杭州市, while the saved weather is looked up as 杭州, so the city name
        // is shortened somewhere between the two.
        WeatherTesting.placePhoneAt(app, "30.26", "120.16", "杭州市");
        int id = WidgetTesting.add(app, AlcWidgetWeather4x2.class);

        // The widget id travels in the standard configure extra, and it must come back unchanged
        // in the result intent.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity config = Robolectric.buildActivity(AlcWidgetWeatherConfig.class, configure).setup().get();
        // The slider is set only once the located city is the single saved city and its weather is
        // cached, so save has a city to show.
        MainTestAccess.runUntil(() -> WeatherFacade.getCityList(app).size() == 1 && WeatherFacade.getWeatherInfo("杭州") != null);
        ((SeekBar) config.findViewById(R.id.alc_weth_widget_alpha_bar)).setProgress(40);
        config.findViewById(R.id.alc_weth_save_btn).performClick();

        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // 40% transparent: alpha 60% of 255
        assertEquals(153, ((ImageView) WidgetTesting.view(app, id).findViewById(R.id.alc_wdt_weth_date_bg)).getImageAlpha());
        // The city text may continue on more lines after the newline. Only the first line is
        // checked.
        assertTrue(WidgetTesting.text(app, id, R.id.alc_widget_weth_city_text).startsWith("杭州\n"));
        assertEquals(WeatherFacade.getWeatherInfo("杭州").now.temperature + "°C", WidgetTesting.text(app, id, R.id.alc_widget_weth_temp_text));
    }
}
