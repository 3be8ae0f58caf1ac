/*
 * Refreshes the current weather or air-quality data for the first saved city in the background
 * and, once the manager reports fresh cached data, refreshes the weather notification. The
 * intent's "ext_data" extra picks which of the two requests runs by matching a CacheKey name; any
 * other value does nothing. Two static flags, one per request kind, mark a request as in flight
 * from the moment it is sent until either of its callbacks fires, so repeated intents for the same
 * kind are dropped in between. Nothing runs without a saved city or a network connection.
 */
package com.velviria.almanac.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

public class WeatherUpateService extends IntentService {

    /**
     * Set just before fetchWeatherNow and cleared in both of its callbacks; being static, it is
     * shared by every instance of this service in the process.
     */
    private static boolean weatherNowInFlight;
    private static boolean airNowInFlight;

    public WeatherUpateService() {
        super(WeatherUpateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is treated like a missing action and ignored.
        final String action = intent != null ? intent.getStringExtra("ext_data") : null;
        if (TextUtils.isEmpty(action))
            return;

        final List<CityInfo> cities = CityCacheManager.loadCities(getBaseContext());
        if (cities.isEmpty() || !DeviceIdUtil.isNetworkConnected(this))
            return;
        // Only the first city in the cached list is refreshed.
        final CityInfo cityInfo = cities.get(0);

        WeatherDataManager manager = WeatherDataManager.getInstance(getApplicationContext());

        if (WeatherUtils.CacheKey.weather_now.name().equals(action)) {
            if (!weatherNowInFlight) {
                LogUtil.debug("WeatherUpateService-->>onHandleIntent : update weahter ==>" + action);
                weatherNowInFlight = true;
                manager.fetchWeatherNow(cityInfo.city, WeatherUtils.RequestMode.online, new WeatherCallbacks.AirResultCallback() {
                    @Override
                    public void onResultLoaded(WeatherResponse.WeatherResult weatherResult) {
                        weatherNowInFlight = false;
                        // The notification is refreshed only if the manager reports the
                        // weather_now cache for this city as valid; otherwise the callback returns
                        // without calling stopSelf.
                        if (!manager.isCacheValid(cityInfo.city, WeatherUtils.CacheKey.weather_now.name())) {
                            return;
                        }
                        AlmanacNotifier.refreshWeatherNotification(WeatherUpateService.this.getBaseContext());
                        stopSelf();
                    }

                    @Override
                    public void onError(HttpError error) {
                        weatherNowInFlight = false;
                        stopSelf();
                    }
                });
            }
        } else if (WeatherUtils.CacheKey.air_now.name().equals(action)) {
            // Same guard as the weather branch, but with its own flag, so a weather request and an
            // air request can be in flight at the same time.
            if (!airNowInFlight) {
                airNowInFlight = true;
                LogUtil.debug("WeatherUpateService-->>onHandleIntent : update weahter ==>" + action);
                manager.fetchAirNow(cityInfo.city, WeatherUtils.RequestMode.online, new WeatherCallbacks.AqiResultCallback() {
                    @Override
                    public void onAirLoaded(AqiResponse.AirResult airResult) {
                        airNowInFlight = false;
                        if (!manager.isCacheValid(cityInfo.city, WeatherUtils.CacheKey.air_now.name())) {
                            return;
                        }
                        AlmanacNotifier.refreshWeatherNotification(WeatherUpateService.this.getBaseContext());
                        stopSelf();
                    }

                    @Override
                    public void onError(HttpError error) {
                        airNowInFlight = false;
                        stopSelf();
                    }
                });
            }
        }
    }
}
