// Rebuilt from its callers: the weather module's ARouter service behind WeatherFacade.
package com.velviria.almanac.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.modelnterface.module.weather.api.WeatherProvider;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherTip;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.lbs.LocationClientManager;
import com.velviria.almanac.weather.lbs.LocationUtils;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.service.WeatherUpateService;
import com.velviria.almanac.weather.util.WeatherCache;
import com.velviria.almanac.weather.util.WeatherCardController;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.WeatherUtils.CacheKey;
import com.velviria.almanac.weather.util.WeatherUtils.WeatherSource;
import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weather handles are WeatherCardController objects; cached weather is keyed by city name. The
 * source labels ("ext_data" of the detail page, "where" of a request) are WeatherSource names.
 */
@Route(path = "/weather/service/main")
public class WeatherServiceImpl implements WeatherProvider {

    /**
     * The application context captured in init. Every member that takes no Context reads it,
     * including the data manager and location client lookups, getUpdateTimeByCity and
     * getCurrentLocation, so init has to run before any of them.
     */
    private Context context;

    @Override
    public void init(Context context) {
        // Keeping the application context instead of the caller's avoids holding an Activity for
        // as long as this service lives.
        this.context = context.getApplicationContext();
    }

    /**
     * Both managers are fetched through getInstance on each use and never stored here, so this
     * class holds no state besides context.
     */
    private LocationClientManager locationClient() {
        return LocationClientManager.getInstance(context);
    }

    private WeatherDataManager dataManager() {
        return WeatherDataManager.getInstance(context);
    }

    /**
     * Handles travel as Object. Anything that is not a WeatherCardController, null included,
     * yields null, and every handle method below then does nothing.
     */
    private static WeatherCardController card(Object handle) {
        return handle instanceof WeatherCardController ? (WeatherCardController) handle : null;
    }

    /**
     * The Activity registered at an ARouter path, or null when no such route is built in.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityAt(String path) {
        // build only creates the postcard; completion fills in its destination from the route
        // table and throws NoRouteFoundException for an unknown path, which becomes null here.
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            return null;
        }
        return (Class<? extends Activity>) postcard.getDestination();
    }

    private void startUpdate(Context context, CacheKey key) {
        // Each start carries one CacheKey name in ext_data, so the service learns which kind of
        // data to refresh from that extra alone.
        Intent intent = new Intent(context, WeatherUpateService.class);
        intent.putExtra("ext_data", key.name());
        context.startService(intent);
    }

    // ---- cities ----

    @Override
    public List<CityInfo> getCityList(Context context) {
        return CityCacheManager.loadCities(context);
    }

    @Override
    public void saveCity(Context context, CityInfo cityInfo) {
        // The city is stored before updateWeather runs, so the refresh that follows reads a list
        // that already holds it.
        CityCacheManager.addCity(context, cityInfo);
        updateWeather(context);
    }

    /**
     * Index of the current city, which is always the first saved one: 0, or -1 with no city.
     */
    @Override
    public int getCurrentCityId(Context context) {
        return getCityList(context).isEmpty() ? -1 : 0;
    }

    @Override
    public boolean isCityLoaded(Context context) {
        // Each of these reads the whole list again through CityCacheManager on every call; nothing
        // is cached in this class.
        return !getCityList(context).isEmpty();
    }

    @Override
    public int getCityCount(Context context) {
        return getCityList(context).size();
    }

    @Override
    public boolean isCityFollowed(Context context, String areaCode) {
        // Compares cityId with areaCode exactly. Entries with a null cityId are skipped, and a
        // null areaCode matches nothing.
        for (CityInfo info : getCityList(context)) {
            if (info.cityId != null && info.cityId.equals(areaCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearCity(Context context) {
        // Clears every entry in CityCacheManager's preferences file, not just the list, and leaves
        // cached weather for clearCache.
        CityCacheManager.getPreferences(context).edit().clear().apply();
    }

    @Override
    public void clearCache(Context context) {
        // Clears the whole weather cache file and leaves the city list untouched.
        WeatherCache.getCachePrefs(context).edit().clear().apply();
    }

    // ---- refresh ----

    /**
     * Refreshes the first city's current weather and air through WeatherUpateService; with no
     * saved city it asks for a location fix first, from which the city list is seeded.
     */
    @Override
    public void updateWeather(Context context) {
        // An empty list sends control to the location client and returns, so this call sends no
        // update intent at all.
        if (getCityList(context).isEmpty()) {
            locationClient().start(context);
            return;
        }
        // Only the current weather and the air quality are requested here; daily forecasts and
        // alarms are not refreshed by this path.
        startUpdate(context, CacheKey.weather_now);
        startUpdate(context, CacheKey.air_now);
    }

    @Override
    public void refreshWeather(Context context) {
        updateWeather(context);
    }

    /**
     * Widgets report whether one of them is on the home screen; WethUpdateService keeps
     * refreshing while this or the weather notification is on.
     */
    @Override
    public void setEnabled(Context context, boolean enabled) {
        // Only stores the widget flag; nothing is started or stopped by this call.
        WeatherUtils2.saveWidgetStatus(context, enabled);
    }

    /**
     * Turns the scheduled background refresh (WethUpdateService) on or off.
     */
    @Override
    public void setAutoRefresh(Context context, boolean flag) {
        // Only stores the flag as well; the running state of any service is not touched here.
        WeatherUtils2.saveUpdateStatus(context, flag);
    }

    @Override
    public Class<?> getServiceClass() {
        return WeatherUpateService.class;
    }

    /**
     * Action for getServiceClass(): refresh the current weather.
     */
    @Override
    public String getLastCityName() {
        // The same string startUpdate writes to ext_data for the current weather.
        return CacheKey.weather_now.name();
    }

    /**
     * Action for getServiceClass(): refresh the air quality.
     */
    @Override
    public String getCityDisplayName() {
        // The same string startUpdate writes to ext_data for the air quality.
        return CacheKey.air_now.name();
    }

    @Override
    public void setUpdateTime(Context context, long timeMillis) {
        // Milliseconds become whole seconds by integer division, so 1,699 ms is stored as 1.
        WeatherUtils2.saveNotificationUpdateTime(context, timeMillis / 1000);
    }

    // ---- network requests; cached data may arrive first ----

    @Override
    public void requestIndex(String cityKeyA, String cityKeyB, WeatherCallbacks.AirResultCallback callback) {
        // These request methods hand both city keys to WeatherDataManager unchanged, and the fetch
        // methods further down only forward to them.
        dataManager().fetchWeatherNow(cityKeyA, cityKeyB, callback);
    }

    @Override
    public void requestWeather(String cityKeyA, String cityKeyB, WeatherCallbacks.DailyListCallback callback) {
        dataManager().fetchWeatherDaily(cityKeyA, cityKeyB, callback);
    }

    @Override
    public void requestForecast(boolean flag, String cityKey, WeatherCallbacks.ForecastCallback callback) {
        // The boolean is passed on as the first argument of getLifeSuggestion.
        dataManager().getLifeSuggestion(flag, cityKey, callback);
    }

    /**
     * Loads the city's current weather and reports it as an (empty) tip list, or the error.
     */
    @Override
    public void requestCityInfo(String cityKeyA, String cityKeyB, final WeatherCallbacks.TipListCallback callback) {
        // Piggybacks on the current-weather request, and the result given to onResultLoaded is
        // discarded.
        dataManager().fetchWeatherNow(cityKeyA, cityKeyB, new WeatherCallbacks.AirResultCallback() {
            @Override
            public void onResultLoaded(WeatherResponse.WeatherResult result) {
                // Success is always reported as a new empty list, so a caller can tell only
                // success from failure.
                callback.onTipsLoaded(new ArrayList<WeatherTip>());
            }

            @Override
            public void onError(HttpError httpError) {
                callback.onError(httpError);
            }
        });
    }

    @Override
    public void fetchWeatherByCity(String cityCode, String cityName, WeatherCallbacks.DailyListCallback callback) {
        requestWeather(cityCode, cityName, callback);
    }

    @Override
    public void fetchLocationWeather(boolean isRefresh, String cityId, WeatherCallbacks.ForecastCallback callback) {
        requestForecast(isRefresh, cityId, callback);
    }

    @Override
    public void fetchWeatherForecast(String cityId, String cityName, WeatherCallbacks.TipListCallback callback) {
        requestCityInfo(cityId, cityName, callback);
    }

    @Override
    public void fetchAirQuality(String cityId, String cityName, WeatherCallbacks.AirResultCallback callback) {
        requestIndex(cityId, cityName, callback);
    }

    // ---- cached data ----

    @Override
    public WeatherResponse.WeatherResult getWeatherInfo(String cityKey) {
        // Reads what WeatherDataManager has cached for the key and starts no request;
        // getWeatherDetail is the same read.
        return dataManager().readCachedWeatherNow(cityKey);
    }

    @Override
    public WeatherResponse.WeatherResult getWeatherDetail(String cityCode) {
        return getWeatherInfo(cityCode);
    }

    @Override
    public AqiResponse.AirResult getCityWeatherInfo(String cityCode) {
        return dataManager().readCachedAirNow(cityCode);
    }

    /**
     * Cached weather alarms of the city.
     */
    @Override
    public List<NewsItem> listForecasts(String cityKey) {
        return dataManager().readCachedAlarm(cityKey);
    }

    @Override
    public List<NewsItem> getNewsList(String cityCode) {
        return listForecasts(cityCode);
    }

    /**
     * Kind of record insertCityRecord keeps: the alarms.
     */
    @Override
    public String getCurrentCity() {
        return CacheKey.weather_alarm.name();
    }

    /**
     * Since when the city is watched for alerts of the given kind: recorded at the city's first
     * check as the start of that day, so alerts published from then on are pushed.
     */
    @Override
    public long insertCityRecord(Context context, String weatherCities, String weatherData) {
        // Arguments "A" and "B" give the key "A_B_since" in the alarm preferences.
        String key = weatherCities + "_" + weatherData + "_since";
        // -1 marks a missing entry. The first call for a pair stores and returns today's midnight,
        // and every later call returns that same stored value.
        long since = WeatherCache.getAlarmPrefs(context).getLong(key, -1L);
        if (since == -1L) {
            // Calendar.getInstance uses the device's default time zone, so the start of the day is
            // local midnight.
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            since = day.getTimeInMillis();
            // apply writes asynchronously, but the in-memory value is visible at once, so an
            // immediate second call already reads it.
            WeatherCache.getAlarmPrefs(context).edit().putLong(key, since).apply();
        }
        return since;
    }

    @Override
    public long getUpdateTime(Context context, String set, String cityCode) {
        // Note the order: cityCode goes to WeatherCache before set.
        return WeatherCache.getCacheTime(context, cityCode, set);
    }

    @Override
    public long getUpdateTimeByCity(String cityCode) {
        // Uses the stored application context and the weather_now kind, so it reads the cache time
        // of that city's current weather.
        return getUpdateTime(context, CacheKey.weather_now.name(), cityCode);
    }

    /**
     * An alarm's publish date in milliseconds, or -1.
     */
    @Override
    public long getUpdateTime(String key) {
        // A null key short-circuits to -1 without reaching the parser.
        return key == null ? -1L : WeatherUtils.parseTimeMillis(key);
    }

    /**
     * Whether the alarm with this publish date has been pushed.
     */
    @Override
    public boolean hasCity(Context context, String cityKey) {
        return WeatherCache.readFlag(context, cityKey);
    }

    @Override
    public void setCityFlag(Context context, String cityKey, boolean flag) {
        // Writes under the same key that hasCity reads, so the two stay paired only if callers
        // pass identical strings.
        WeatherCache.saveFlag(context, cityKey, flag);
    }

    // ---- display ----

    /**
     * Formats a temperature, e.g. "25" gives "25°C".
     */
    @Override
    public String getCityName(String cityCode) {
        // Null and empty input is returned as given, so null stays null and is never formatted.
        return TextUtils.isEmpty(cityCode) ? cityCode : WeatherUtils2.formatTemperature(cityCode);
    }

    @Override
    public int getCityIndex(Context context, String cityCode) {
        return WeatherUtils2.getWeatherCodeDrawable(context, cityCode);
    }

    @Override
    public int getWeatherIconRes(Context context, String weatherCode) {
        return WeatherUtils2.getWeatherCodeIconId(context, weatherCode);
    }

    @Override
    public int getWeatherIndex(Context context, String cityKey) {
        return WeatherUtils2.getWeatherWidgetLargeIcon(context, cityKey);
    }

    @Override
    public int getCityStatus(Context context, String cityKey) {
        return WeatherUtils2.getWeatherWidgetSmallIcon(context, cityKey);
    }

    @Override
    public int getAqiLevel(double aqi) {
        // The cast drops the fraction, so 57.9 is passed on as 57.
        return WeatherUtils2.getUpdateCountIndex((int) aqi);
    }

    // ---- source labels ----

    @Override
    public String getDefaultCity() {
        return WeatherSource.通知栏天气.name();
    }

    @Override
    public String getLocationName() {
        return WeatherSource.灾难天气通知.name();
    }

    @Override
    public String getLocationKey() {
        return WeatherSource.桌面插件天气.name();
    }

    /**
     * Returns the same WeatherSource name as getLocationKey.
     */
    @Override
    public String getCityKey() {
        return WeatherSource.桌面插件天气.name();
    }

    @Override
    public String getWeatherTitle() {
        return WeatherSource.今日播报.name();
    }

    // ---- pages ----

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return activityAt("/weather/act/detail");
    }

    /**
     * Falls back to the detail page while no city choice page is built in.
     */
    @Override
    public Class<? extends Activity> getCityChoiceActivity() {
        Class<? extends Activity> choice = activityAt("/weather/act/citychoice");
        return choice != null ? choice : getMainActivityClass();
    }

    @Override
    public Class<?> getSelectCityActivity() {
        // Unlike getCityChoiceActivity, this has no fallback and returns null when the route is
        // absent.
        return activityAt("/weather/act/citychoice");
    }

    // ---- title bar weather handle ----

    @Override
    public Object getWeatherHandle(Context context) {
        // Each call creates and initialises a new controller. The returned Object is the handle
        // the methods below expect, and releaseView is what calls its onDestroy.
        WeatherCardController controller = new WeatherCardController(context);
        controller.init();
        return controller;
    }

    @Override
    public void bindWeatherViews(Object view, ImageView weatherIcon, TextView temperature, TextView airQuality) {
        WeatherCardController controller = card(view);
        if (controller != null) {
            controller.bind(weatherIcon, temperature, airQuality);
        }
    }

    @Override
    public void bindWeatherView(Object host, ImageView iconView, TextView temperatureView, TextView cityView) {
        bindWeatherViews(host, iconView, cityView, temperatureView);
    }

    @Override
    public void registerListener(Object listener) {
        // A controller is checked first, so an object that is both a controller and a
        // LocationCallback registers only as a controller; any other object is ignored.
        WeatherCardController controller = card(listener);
        if (controller != null) {
            controller.register();
        } else if (listener instanceof LocationCallback) {
            addCallback((LocationCallback) listener);
        }
    }

    @Override
    public void unregisterListener(Object listener) {
        // Checks in the same order as registerListener, so an object is removed the same way it
        // was added.
        WeatherCardController controller = card(listener);
        if (controller != null) {
            controller.unregister();
        } else if (listener instanceof LocationCallback) {
            removeCallback((LocationCallback) listener);
        }
    }

    @Override
    public void registerListener(LocationCallback listener) {
        addCallback(listener);
    }

    @Override
    public void unregisterListener(LocationCallback listener) {
        removeCallback(listener);
    }

    /**
     * Reloads the bound views from the first saved city.
     */
    @Override
    public void attachView(Object view) {
        WeatherCardController controller = card(view);
        if (controller != null) {
            controller.refresh();
        }
    }

    /**
     * Callers pair it right after attachView; the controller has nothing to undo.
     */
    @Override
    public void detachView(Object view) {
    }

    @Override
    public void releaseView(Object view) {
        // Ends a controller made by getWeatherHandle; any other object is ignored.
        WeatherCardController controller = card(view);
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    public void onActivityResult(Object activity, int requestCode, int resultCode, Intent data) {
        // The first argument has to be the controller handle; anything else makes card return
        // null, and the result is dropped.
        WeatherCardController controller = card(activity);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Object activity, int requestCode, String[] permissions, int[] grantResults) {
        WeatherCardController controller = card(activity);
        if (controller != null) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ---- location ----

    @Override
    public void addCallback(LocationCallback callback) {
        // Listeners are held by the shared LocationClientManager instance, so they stay registered
        // after this call until removeCallback removes them.
        locationClient().addListener(callback);
    }

    @Override
    public void removeCallback(LocationCallback callback) {
        locationClient().removeListener(callback);
    }

    /**
     * Asks for a location fix; listeners hear the result through onLocated.
     */
    @Override
    public void syncWeather(Context context) {
        locationClient().start(context);
    }

    /**
     * Whether a location has been cached, i.e. the weather was synced before.
     */
    @Override
    public boolean isReady() {
        return locationClient().isRunning();
    }

    @Override
    public boolean isAutoLocateEnabled(Context context) {
        return LocationUtils.isLocationCached(context);
    }

    /**
     * Returns the cached location and asks for a fresh fix, which listeners get through onLocated.
     */
    @Override
    public ILocation getCurrentLocation() {
        // The location is read before start is called, so the value returned is whatever was held
        // before this request.
        ILocation location = locationClient().getLocation();
        locationClient().start(context);
        return location;
    }

    @Override
    public ILocation getLocationInfo() {
        // Unlike getCurrentLocation, this only reads and never starts the client.
        return locationClient().getLocation();
    }

    /**
     * Cached {longitude, latitude} in radians, or {0, 0} without a cached location.
     */
    @Override
    public double[] getLocation(Context context) {
        return LocationUtils.getRadianCoordinates(context);
    }

    /**
     * Hour offset of a longitude in radians, as getLocation returns it (east is negative).
     */
    @Override
    public int findNearestCity(double coordinate) {
        return LocationUtils.radiansToHourIndex(coordinate);
    }

    /**
     * Cached {longitude, latitude} in degrees, or {0, 0} without a cached location.
     */
    @Override
    public double[] getLocationLatLng(Context context) {
        return LocationUtils.getCoordinates(context);
    }

    @Override
    public String getLocationCityName() {
        // Each of these four reads the held location once and returns null when there is none;
        // none of them asks for a new fix.
        ILocation location = getLocationInfo();
        return location == null ? null : location.getCity();
    }

    @Override
    public String getLocationCityCode() {
        ILocation location = getLocationInfo();
        return location == null ? null : location.getCityId();
    }

    @Override
    public String getLocationProvince() {
        ILocation location = getLocationInfo();
        return location == null ? null : location.getProvince();
    }

    @Override
    public String getLocationDistrict() {
        ILocation location = getLocationInfo();
        return location == null ? null : location.getStreet();
    }

    // ---- no caller and no backing data: neutral values ----

    @Override
    public boolean isAutoLocation() {
        return false;
    }

    @Override
    public boolean isLocationEnable(Context context) {
        return false;
    }

    @Override
    public void setLocationEnable(Context context, boolean isTrueFalse) {
    }

    @Override
    public void setAutoLocation(Context context, boolean isAuto) {
    }

    @Override
    public String getLastErrorMessage() {
        return null;
    }

    @Override
    public boolean isIncludeChinaCity(Context context) {
        return false;
    }

    @Override
    public Class<?> getCityListActivity() {
        return null;
    }

    @Override
    public Object getWeatherFragment(Context activity) {
        return null;
    }

    @Override
    public void saveAreaCodeByMobilePhone(Context activity, long areaCode) {
    }

    @Override
    public int getAreaCodeByName(Context activity, String name) {
        return -1;
    }

    @Override
    public void requestWeather(Object activity) {
    }

    @Override
    public void unbindView(Object any) {
    }

    @Override
    public void activate(Object host) {
    }

    @Override
    public void deactivate(Object host) {
    }

    @Override
    public void removeNotification(Object notification) {
    }

    @Override
    public String getWeatherServerUrl() {
        return null;
    }

    @Override
    public String getWeatherApiKey() {
        return null;
    }

    @Override
    public void sendWeatherSyncBroadcast(Context context) {
    }

    @Override
    public void sendPageRefreshBroadcast(Context context, String tag, boolean refresh) {
    }

    @Override
    public void openWeatherSetting(Context context) {
    }

    @Override
    public String getLocationAddress() {
        return null;
    }
}
