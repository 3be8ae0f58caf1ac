/*
 * Static front for the weather module. Most methods first check that a service is registered under
 * the path "/weather/service/main" in ModuleRegistry, and only then forward their arguments
 * unchanged to the weather service obtained from the ServiceLocator singleton. When no service is
 * registered, a call does nothing or returns a fixed fallback: -1 for ints and longs, false for
 * booleans, null for lists, result beans and classes, and either "" or null for strings depending
 * on the method. Callers get no error when the module is absent and must treat these fallbacks as
 * "no data", not as real values. The locator is asked for the service on each call rather than the
 * service being kept here.
 */
package com.velviria.almanac.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;

import java.util.List;

/**
 * Weather 模块对外的门面；天气服务未注册时多数方法直接返回默认值。
 */
public final class WeatherFacade {

    /**
     * Checks registration by this path string on every call, so a service registered after startup
     * is used by later calls; every guarded method below depends on this one path.
     */
    private static boolean isServiceAvailable() {
        return ModuleRegistry.isRegistered("/weather/service/main");
    }

    /**
     * 初始化天气服务；getCurrentCityId 返回 -1 时再刷新一次天气。
     */
    public static void initService(Context context) {
        // Returns before touching the locator when the module is absent. Otherwise the service is
        // initialized first, because the city-id check that follows asks the same service and
        // needs it set up.
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().init(context);
        if (ServiceLocator.getInstance().getWeatherService().getCurrentCityId(context) == -1) {
            ServiceLocator.getInstance().getWeatherService().updateWeather(context);
        }
    }

    public static void updateWeather(Context context) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().updateWeather(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().setEnabled(context, enabled);
    }

    /**
     * -1 is the fallback for the three int lookups by city key, so callers should treat -1 as "no
     * index" whichever way it arose.
     */
    public static int getCityIndex(Context context, String cityKey) {
        if (!isServiceAvailable()) {
            return -1;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityIndex(context, cityKey);
    }

    public static int getWeatherIndex(Context context, String cityKey) {
        if (!isServiceAvailable()) {
            return -1;
        }
        return ServiceLocator.getInstance().getWeatherService().getWeatherIndex(context, cityKey);
    }

    public static int getCityStatus(Context context, String cityKey) {
        if (!isServiceAvailable()) {
            return -1;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityStatus(context, cityKey);
    }

    /**
     * Unlike the "" fallbacks of getDefaultCity and similar methods, this method and
     * getCurrentCity return null without the module, so callers need a null check before using the
     * name.
     */
    public static String getCityName(String cityKey) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityName(cityKey);
    }

    public static String getCurrentCity() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCurrentCity();
    }

    /**
     * Returns -1 without storing anything when the module is absent; otherwise both strings are
     * passed through exactly as given.
     */
    public static long insertCityRecord(Context context, String weatherCities, String weatherData) {
        if (!isServiceAvailable()) {
            return -1L;
        }
        return ServiceLocator.getInstance().getWeatherService().insertCityRecord(context, weatherCities, weatherData);
    }

    /**
     * -1 stands for "no known update time" when the module is absent, so it must not be read as an
     * epoch timestamp.
     */
    public static long getUpdateTime(String key) {
        if (!isServiceAvailable()) {
            return -1L;
        }
        return ServiceLocator.getInstance().getWeatherService().getUpdateTime(key);
    }

    public static boolean hasCity(Context context, String cityKey) {
        if (!isServiceAvailable()) {
            return false;
        }
        return ServiceLocator.getInstance().getWeatherService().hasCity(context, cityKey);
    }

    /**
     * Yields "" rather than null without the module, so the result can be compared or shown
     * directly.
     */
    public static String getDefaultCity() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getDefaultCity();
    }

    public static void setUpdateTime(Context context, long timeMillis) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().setUpdateTime(context, timeMillis);
    }

    public static String getWeatherTitle() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getWeatherTitle();
    }

    public static String getLocationKey() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getLocationKey();
    }

    /**
     * Gives null, not an empty list, without the module, so callers must check for null before
     * iterating; listForecasts follows the same rule.
     */
    public static List<CityInfo> getCityList(Context context) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityList(context);
    }

    public static void clearCity(Context context) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().clearCity(context);
    }

    /**
     * Without the module the callback is never invoked, so a caller waiting on it gets no reply at
     * all. This also holds for requestForecast, requestIndex and requestCityInfo.
     */
    public static void requestWeather(String cityKeyA, String cityKeyB, WeatherCallbacks.DailyListCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().requestWeather(cityKeyA, cityKeyB, callback);
    }

    public static void requestForecast(boolean flag, String cityKey, WeatherCallbacks.ForecastCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().requestForecast(flag, cityKey, callback);
    }

    public static void requestIndex(String cityKeyA, String cityKeyB, WeatherCallbacks.AirResultCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().requestIndex(cityKeyA, cityKeyB, callback);
    }

    public static List<NewsItem> listForecasts(String cityKey) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().listForecasts(cityKey);
    }

    public static Object getWeatherHandle(Context context) {
        return ServiceLocator.getInstance().getWeatherService().getWeatherHandle(context);
    }

    /**
     * Listener and view hooks are ignored while the module is absent; otherwise the object is
     * handed to the service untouched.
     */
    public static void registerListener(Object listener) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().registerListener(listener);
    }

    public static void unregisterListener(Object listener) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().unregisterListener(listener);
    }

    public static void attachView(Object view) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().attachView(view);
    }

    public static void detachView(Object view) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().detachView(view);
    }

    public static void releaseView(Object view) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().releaseView(view);
    }

    /**
     * Permission and activity results are forwarded unchanged, together with the view object they
     * belong to; with no module registered they are discarded.
     */
    public static void onRequestPermissionsResult(Object view, int requestCode, String[] permissions, int[] grantResults) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().onRequestPermissionsResult(view, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Object view, int requestCode, int resultCode, Intent data) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().onActivityResult(view, requestCode, resultCode, data);
    }

    /**
     * Passes the three widgets to the service to fill in; without the module the views keep
     * whatever the caller last set.
     */
    public static void bindWeatherViews(Object view,
                                        ImageView weatherIcon,
                                        TextView temperature,
                                        TextView airQuality) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().bindWeatherViews(view, weatherIcon, temperature, airQuality);
    }

    /**
     * false without the module, so a missing service looks the same as a service with no loaded
     * city.
     */
    public static boolean isCityLoaded(Context context) {
        if (!isServiceAvailable()) {
            return false;
        }
        return ServiceLocator.getInstance().getWeatherService().isCityLoaded(context);
    }

    public static void setCityFlag(Context context, String cityKey, boolean flag) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().setCityFlag(context, cityKey, flag);
    }

    public static String getLocationName() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getLocationName();
    }

    /**
     * Class lookups give null without the module, so callers must check the result before using it
     * to start a screen; getServiceClass and getCityChoiceActivity behave the same way.
     */
    public static Class<?> getMainActivityClass() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getMainActivityClass();
    }

    public static WeatherResponse.WeatherResult getWeatherInfo(String cityKey) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getWeatherInfo(cityKey);
    }

    public static Class<?> getServiceClass() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getServiceClass();
    }

    /**
     * Returns the AqiResponse.AirResult that the service's getCityWeatherInfo produces for this
     * key, or null without the module.
     */
    public static AqiResponse.AirResult getWeatherDetail(String cityKey) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityWeatherInfo(cityKey);
    }

    public static String getLastCityName() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getLastCityName();
    }

    public static String getCityDisplayName() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getCityDisplayName();
    }

    public static Class<? extends Activity> getCityChoiceActivity() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCityChoiceActivity();
    }

    public static void addCallback(LocationCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().addCallback(callback);
    }

    /**
     * false without the module, so callers can use this as one check that covers both a missing
     * module and a service that is not ready.
     */
    public static boolean isReady() {
        if (!isServiceAvailable()) {
            return false;
        }
        return ServiceLocator.getInstance().getWeatherService().isReady();
    }

    public static boolean isAutoLocateEnabled(Context context) {
        if (!isServiceAvailable()) {
            return false;
        }
        return ServiceLocator.getInstance().getWeatherService().isAutoLocateEnabled(context);
    }

    public static double[] getLocation(Context context) {
        return ServiceLocator.getInstance().getWeatherService().getLocation(context);
    }

    /**
     * The single coordinate is forwarded as given; -1 is returned when the module is absent.
     */
    public static int findNearestCity(double coordinate) {
        if (!isServiceAvailable()) {
            return -1;
        }
        return ServiceLocator.getInstance().getWeatherService().findNearestCity(coordinate);
    }

    public static void syncWeather(Context context) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().syncWeather(context);
    }

    /**
     * 获取当前定位信息。
     */
    public static ILocation getCurrentLocation() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getWeatherService().getCurrentLocation();
    }

    public static void removeCallback(LocationCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().removeCallback(callback);
    }

    public static String getCityKey() {
        if (!isServiceAvailable()) {
            return "";
        }
        return ServiceLocator.getInstance().getWeatherService().getCityKey();
    }

    /**
     * Both city keys go to the service in the order received; without the module the tip callback
     * never fires.
     */
    public static void requestCityInfo(String cityKeyA, String cityKeyB, WeatherCallbacks.TipListCallback callback) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().requestCityInfo(cityKeyA, cityKeyB, callback);
    }

    public static void setAutoRefresh(Context context, boolean flag) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().setAutoRefresh(context, flag);
    }

    /**
     * Without the module the city is not saved and no error is reported, so callers cannot assume
     * it was stored.
     */
    public static void saveCity(Context context, CityInfo cityInfo) {
        if (!isServiceAvailable()) {
            return;
        }
        ServiceLocator.getInstance().getWeatherService().saveCity(context, cityInfo);
    }
}
