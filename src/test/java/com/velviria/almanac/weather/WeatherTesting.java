package com.velviria.almanac.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;

import oms.mmc.app.almanac_inland.TestAlmanacCoreApplication;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/** Shared steps of the weather tests. */
public final class WeatherTesting {

    private WeatherTesting() {
    }

    /** The app as started with consent given, its server answering. */
    public static void startApp(Application app) {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    /** The location service reports this place, and the app may ask for it. */
    public static void placePhoneAt(Application app, String lat, String lng, String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("almanac.location.lat", lat);
        System.setProperty("almanac.location.lng", lng);
        System.setProperty("almanac.location.city", city);
    }

    /**
     * Follows a city the way the city choice page does, once the app's background start is done:
     * that start lists the located city when none is followed, and a user follows later than it.
     */
    public static void follow(Application app, String cityId, String name) {
        ((TestAlmanacCoreApplication) app).awaitDeferredInit();
        CityInfo city = new CityInfo();
        city.cityId = cityId;
        city.city = name;
        WeatherFacade.saveCity(app, city);
    }
}
