/*
 * Robolectric tests under a Chinese locale, run in name order. The first case puts the phone in
 * Guangzhou through WeatherTesting and scrolls the home list until row 2 exists. It follows that
 * row's add-city intent into WeatherDetailActivity and waits for the city name and hourly views.
 * It then checks the views against WeatherFacade data, the refresh toast, the shared text and the
 * city cache in traditional characters. The second case follows two cities with the same name and
 * different ids and checks that the pager gives each its own page.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.lbs.LocationClientManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * With the location service: the daily tab's "添加城市，查看天气" opens the weather
 * page, which locates the phone, resolves the position to a city and shows its weather.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the located-city case runs first, while the JVM's weather singletons are fresh
public class WeatherDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locatedCityShowsNowHoursDaysAndLifeIndex() throws Exception {
        WeatherTesting.startApp(app);
        // Places the phone at these coordinates and gives Guangzhou as the place they resolve to.
        WeatherTesting.placePhoneAt(app, "23.12", "113.28", "广州市");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView pages = (RecyclerView) home.findViewById(com.velviria.almanac.main.R.id.recycleView);
        // A one-element array lets the polled lambda hand back the view it found, since a lambda
        // can only capture effectively final locals.
        final View[] third = new View[1];
        MainTestAccess.runUntil(() -> {
            // The scroll and relayout are repeated on each poll, because findViewByPosition
            // returns null until row 2 has data and has been laid out.
            pages.scrollToPosition(2);
            MainTestAccess.relayout(pages);
            third[0] = pages.getLayoutManager().findViewByPosition(2);
            return third[0] != null;
        });
        TextView addCity = (TextView) third[0].findViewById(com.velviria.almanac.main.R.id.tv_tianqi);
        assertEquals(View.VISIBLE, addCity.getVisibility());
        addCity.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), open.getComponent().getClassName());

        final WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class, open).setup().get();
        final TextView city = (TextView) detail.findViewById(R.id.alc_weather_city_name_tv);
        // contentEquals compares the CharSequence directly. The wait needs both the resolved city
        // name and at least one hourly child.
        MainTestAccess.runUntil(() -> "广州".contentEquals(city.getText()) && detail.findViewById(R.id.alc_weather_hourView) != null
                && ((LinearLayout) detail.findViewById(R.id.alc_weather_hourView)).getChildCount() > 0);
        assertEquals("广州", city.getText().toString());
        // The stored location carries the city id resolved from the position.
        assertEquals("101280101", LocationClientManager.getInstance(app).getLocation().getCityId());

        WeatherResponse.WeatherResult now = WeatherFacade.getWeatherInfo("广州");
        assertNotNull(now);
        // The temperature label is the facade's current temperature followed by "°C".
        assertEquals(now.now.temperature + "°C", ((TextView) detail.findViewById(R.id.alc_weather_tempText)).getText().toString());
        // Exactly 24 hourly views and six life-index items are expected once loading is done.
        assertEquals(24, ((LinearLayout) detail.findViewById(R.id.alc_weather_hourView)).getChildCount());
        MainTestAccess.runUntil(() -> ((GridView) detail.findViewById(R.id.alc_weather_guideView)).getAdapter() != null);
        assertEquals(6, ((GridView) detail.findViewById(R.id.alc_weather_guideView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.alc_weather_15_scrollvew).getVisibility());

        // the data is fresh, so a refresh tap only says so
        detail.findViewById(R.id.alc_weather_refresh).performClick();
        // The data was just fetched, so the refresh only shows the "data is new" toast.
        assertEquals(detail.getString(R.string.alc_weather_data_new), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.alc_weather_share).performClick();
        MainTestAccess.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = shadowOf(detail).getNextStartedActivity();
        // The started intent is a chooser whose wrapped intent is under EXTRA_INTENT; its text
        // starts with the city name and a full-width colon.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("广州："));

        // A phone in traditional characters whose city list starts afresh shows the located city so.
        CityCacheManager.getPreferences(app).edit().clear().commit();
        AlcConfig.language = 1;
        try {
            assertEquals("廣州", CityCacheManager.loadCities(app).get(0).city);
        } finally {
            // Restores the simplified setting so the later case is not affected by language 1.
            AlcConfig.language = 0;
        }
    }

    @Test
    public void sameNamedFollowedCitiesGetAPageEach() throws Exception {
        WeatherTesting.startApp(app);
        WeatherTesting.follow(app, "101010300", "朝阳");
        // The two cities share the name 朝阳 but have different ids.
        WeatherTesting.follow(app, "101071201", "朝阳");

        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // Pages count as created only once the pager has one child per adapter page.
        MainTestAccess.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2
                && pager.getChildCount() == pager.getAdapter().getCount());
        // the city located in the first case may be listed too
        int sameNamed = 0;
        // Titles are counted rather than the total, because the located city can add a page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            sameNamed += "朝阳".contentEquals(pager.getAdapter().getPageTitle(i)) ? 1 : 0;
        }
        assertEquals(2, sameNamed);
        assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
    }
}
