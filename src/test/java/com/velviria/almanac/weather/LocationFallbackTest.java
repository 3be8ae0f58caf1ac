/*
 * Robolectric test that grants coarse location but clears the almanac.location.lat system
 * property, so the location step yields no position. It checks that the region's city, 北京 with id
 * 101010100, becomes the located city, the only saved city and the page title.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.lbs.LocationClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;


/**
 * When the location service finds nothing, the position endpoint places the phone by its
 * region (a mainland Chinese phone in Beijing), and that city seeds the weather page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LocationFallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void failedLocationFallsBackToTheRegionsCity() throws Exception {
        WeatherTesting.startApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clearing this property is what makes the location step come back empty in this test.
        System.clearProperty("almanac.location.lat");

        final WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        // The title view may not exist yet during setup, hence the null check inside the wait.
        MainTestAccess.runUntil(() -> detail.findViewById(R.id.alc_weather_city_name_tv) != null
                && "北京".contentEquals(((TextView) detail.findViewById(R.id.alc_weather_city_name_tv)).getText()));

        assertEquals("101010100", LocationClientManager.getInstance(app).getLocation().getCityId());
        // The fallback city is saved as the sole followed city, not just shown.
        List<CityInfo> cities = CityCacheManager.loadCities(app);
        assertEquals(1, cities.size());
        assertEquals("北京", cities.get(0).city);
        assertEquals("北京", ((TextView) detail.findViewById(R.id.alc_weather_city_name_tv)).getText().toString());
    }
}
