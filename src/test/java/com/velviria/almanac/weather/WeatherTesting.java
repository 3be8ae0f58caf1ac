package com.velviria.almanac.weather;

import android.app.Application;

import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/** Shared steps of the weather tests. */
final class WeatherTesting {

    private WeatherTesting() {
    }

    /** The app as started with consent given, its server answering. */
    static void startApp(Application app) {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    /** Follows a city the way the city choice page does. */
    static void follow(Application app, String cityId, String name) {
        CityInfo city = new CityInfo();
        city.cityId = cityId;
        city.city = name;
        WeatherFacade.saveCity(app, city);
    }
}
