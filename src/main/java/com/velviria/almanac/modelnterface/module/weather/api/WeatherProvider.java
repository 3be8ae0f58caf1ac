/*
 * ARouter service contract through which other modules reach weather features: location state and
 * auto-location switches, followed cities, stored weather, air quality and news by city code,
 * network requests, and activity classes for city screens. Storage reads return values directly,
 * while the fetch and request methods return void and report through a WeatherCallbacks argument.
 * Hosts such as activities and views are typed as Object, so the contract does not tie callers to
 * a concrete Activity or Fragment type. Several names are overloaded (registerListener,
 * unregisterListener, getUpdateTime, requestWeather), so the argument types decide which method
 * runs.
 */
package com.velviria.almanac.modelnterface.module.weather.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;

import java.util.List;

/**
 * @Description: 天气增量相关逻辑接口
 * 1、获取location，
 * getLocationInfo();
 * getMainActivityClass();
 * getLastErrorMessage();
 * registerListener();
 * unregisterListener();
 * 2、是否开启自动定位，关闭后使用不需要自动定位，
 * 主要指主页面。添加定位、选择定位都认为手动获得
 * isLocationEnable();
 * setLocationEnable();
 * 3、获取获取天气详情，
 * requestWeather();
 * getWeatherDetail(cityCode);
 * getCityWeatherInfo(cityCode);
 * 4、城市管理页面，
 * getCityListActivity();
 * getSelectCityActivity();
 */

public interface WeatherProvider extends IProvider {
    /**
     * 定位相关
     */
    boolean isAutoLocation();

    boolean isLocationEnable(Context context);

    void setLocationEnable(Context context, boolean isTrueFalse);

    void setAutoLocation(Context context, boolean isAuto);

    ILocation getLocationInfo();

    String getLastErrorMessage();

    /**
     * 弹出的数据是否需要包含国内只有
     *
     * @return
     */
    boolean isIncludeChinaCity(Context context);

    /**
     * Returns Class objects rather than Intents, so callers build the Intent themselves and can
     * add their own extras.
     */
    Class<?> getCityListActivity();

    Class<?> getSelectCityActivity();

    Class<? extends Activity> getMainActivityClass();

    /**
     * 显示天气预报片段
     */
    Object getWeatherFragment(Context activity);

    /**
     * 保存通过手机号码的地址
     */
    void saveAreaCodeByMobilePhone(Context activity, long areaCode);

    int getAreaCodeByName(Context activity, String name);

    int getCityIndex(Context context, String cityCode);

    int getWeatherIconRes(Context context, String weatherCode);

    int getCityCount(Context context);

    int getAqiLevel(double aqi);

    /**
     * Takes the host as Object; a call with two strings and a callback selects the overload that
     * reports through DailyListCallback instead.
     */
    void requestWeather(Object activity);

    void bindWeatherView(Object host, ImageView iconView, TextView temperatureView, TextView cityView);

    void unbindView(Object any);

    void activate(Object host);

    void deactivate(Object host);

    void removeNotification(Object notification);

    //region 存储相关数据
    WeatherResponse.WeatherResult getWeatherDetail(String cityCode);

    /**
     * Like getWeatherDetail above, this storage read returns its value directly and needs no
     * callback, unlike the network region below.
     */
    AqiResponse.AirResult getCityWeatherInfo(String cityCode);

    List<NewsItem> getNewsList(String cityCode);

    String getCityName(String cityCode);
    //endregion

    //region 联网获取数据
    void fetchWeatherByCity(String cityCode, String cityName, WeatherCallbacks.DailyListCallback callback);

    /**
     * Returns nothing, so forecast data reaches the caller only through the ForecastCallback; the
     * other fetch methods here likewise report only through their callbacks.
     */
    void fetchLocationWeather(boolean isRefresh, String cityId, WeatherCallbacks.ForecastCallback callback);

    void fetchWeatherForecast(String cityId, String cityName, WeatherCallbacks.TipListCallback callback);

    void fetchAirQuality(String cityId, String cityName, WeatherCallbacks.AirResultCallback callback);

    String getWeatherServerUrl();

    long getUpdateTimeByCity(String cityCode);
    //endregion

    //region 广播相关
    void sendWeatherSyncBroadcast(Context context);

    /**
     * The host forwards its own onActivityResult and onRequestPermissionsResult arguments here,
     * passing itself as the Object activity.
     */
    void onActivityResult(Object activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Object activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Overloaded with registerListener(Object); a reference declared as LocationCallback, or a
     * bare null, resolves to this one as the more specific method.
     */
    void registerListener(LocationCallback listener);

    void unregisterListener(LocationCallback listener);

    String getLocationCityName();

    /**
     * 获取城市信息
     */
    List<CityInfo> getCityList(Context context);

    void saveCity(Context context, CityInfo cityInfo);

    /**
     * Returns the coordinates as a bare double array whose index order is fixed by the
     * implementation, not by this contract.
     */
    double[] getLocationLatLng(Context context);

    String getWeatherApiKey();

    /**
     * 进入设置页面
     */
    void openWeatherSetting(Context context);

    void clearCache(Context context);

    /**
     * Overloads getUpdateTime(String); this three-argument form adds a Context and a set name
     * before the city code.
     */
    long getUpdateTime(Context context, String set, String cityCode);

    void refreshWeather(Context context);

    void sendPageRefreshBroadcast(Context context, String tag, boolean refresh);

    boolean isCityFollowed(Context context, String areaCode);

    String getLocationCityCode();

    String getLocationProvince();

    String getLocationDistrict();

    String getLocationAddress();

    //region WeatherFacade 调用
    int getCurrentCityId(Context context);

    void updateWeather(Context context);

    void setEnabled(Context context, boolean enabled);

    int getWeatherIndex(Context context, String cityKey);

    int getCityStatus(Context context, String cityKey);

    String getCurrentCity();

    long insertCityRecord(Context context, String weatherCities, String weatherData);

    /**
     * Single-key overload without a Context, distinct from the (Context, String, String) form
     * above.
     */
    long getUpdateTime(String key);

    boolean hasCity(Context context, String cityKey);

    String getDefaultCity();

    void setUpdateTime(Context context, long timeMillis);

    String getWeatherTitle();

    String getLocationKey();

    void clearCity(Context context);

    /**
     * Overloads requestWeather(Object) by arity; with a void return, results come only through the
     * DailyListCallback.
     */
    void requestWeather(String cityKeyA, String cityKeyB, WeatherCallbacks.DailyListCallback callback);

    void requestForecast(boolean flag, String cityKey, WeatherCallbacks.ForecastCallback callback);

    void requestIndex(String cityKeyA, String cityKeyB, WeatherCallbacks.AirResultCallback callback);

    List<NewsItem> listForecasts(String cityKey);

    Object getWeatherHandle(Context context);

    /**
     * Object-typed overload; an argument declared as LocationCallback binds to
     * registerListener(LocationCallback) instead, so it must be typed as Object to reach this one.
     */
    void registerListener(Object listener);

    void unregisterListener(Object listener);

    void attachView(Object view);

    void detachView(Object view);

    void releaseView(Object view);

    void bindWeatherViews(Object view, ImageView weatherIcon, TextView temperature, TextView airQuality);

    boolean isCityLoaded(Context context);

    void setCityFlag(Context context, String cityKey, boolean flag);

    String getLocationName();

    WeatherResponse.WeatherResult getWeatherInfo(String cityKey);

    Class<?> getServiceClass();

    String getLastCityName();

    String getCityDisplayName();

    Class<? extends Activity> getCityChoiceActivity();

    /**
     * addCallback and removeCallback take the same LocationCallback type as registerListener and
     * unregisterListener.
     */
    void addCallback(LocationCallback callback);

    boolean isReady();

    boolean isAutoLocateEnabled(Context context);

    double[] getLocation(Context context);

    int findNearestCity(double coordinate);

    void syncWeather(Context context);

    ILocation getCurrentLocation();

    void removeCallback(LocationCallback callback);

    String getCityKey();

    void requestCityInfo(String cityKeyA, String cityKeyB, WeatherCallbacks.TipListCallback callback);

    void setAutoRefresh(Context context, boolean flag);
    //endregion
}
