/*
 * Drives a small weather card made of an icon and two text views. It loads the first saved city's
 * current weather and shows the city, the temperature, a shortened condition text and a condition
 * icon. The host must call init before bind, because bind triggers a load that uses the data
 * manager set up in init. A location listener reloads the card when a position arrives and shows a
 * failure dialog when it does not. Permission and activity results from the host are forwarded
 * here to restart location or switch city, and tapping any of the three views opens the weather
 * detail screen.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherNow;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.lbs.LocationClientManager;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.util.LogUtil;

public class WeatherCardController implements View.OnClickListener, LocationCallback {
    private Context context;

    private LocationClientManager locationClient;
    private WeatherDataManager weatherRepository;
    private boolean loading;
    /**
     * Receives each successful location, if set, after the card has reloaded.
     */
    private LocationCallback weatherListener;
    /**
     * Name of the last city loaded; while it is empty, a permission result restarts location and a
     * click opens the detail screen with an empty source.
     */
    private String cityName = null;
    private WeatherHourly currentWeather;

    public WeatherCardController(Context context) {
        this.context = context;
    }

    public void init() {
        this.locationClient = LocationClientManager.getInstance(context.getApplicationContext());
        this.locationClient.addListener(this);
        this.weatherRepository = WeatherDataManager.getInstance(context.getApplicationContext());
    }

    public void unregister() {
        // Requires init to have run first, since locationClient is not null-checked here.
        this.locationClient.removeListener(this);

    }

    public void register() {
        if (locationClient != null) {

            this.locationClient.addListener(this);
        }
    }

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    /**
     * Must run after init: the refresh at its end reaches loadWeather, which uses
     * weatherRepository.
     */
    public void bind(ImageView icon, TextView title, TextView subtitle) {
        this.titleView = title;
        this.iconView = icon;
        this.subtitleView = subtitle;
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        refresh();
    }

    public void refresh() {
        // Nothing is shown until bind has supplied the views.
        if (iconView == null) {
            return;
        }

        // The unknown-weather icon stays until a result replaces it, and with no saved city it
        // remains.
        this.iconView.setImageResource(R.drawable.alc_weather_code_99);

        // 没有定位到城市
        List<CityInfo> cities = CityCacheManager.loadCities(context);
        if (cities.isEmpty()) {
            return;
        }
        loadWeather(cities.get(0));

    }

    public void loadWeather(final CityInfo city) {
        // Invalid cities leave the title and subtitle as they were.
        if (!city.isValid()) {
            return;
        }

        cityName = city.city;

        String name = cityName.replace("", "");
        titleView.setText(name);
        // A null result is ignored, so only the title has been updated.
        weatherRepository.fetchWeatherNow(name, WeatherUtils.RequestMode.cached, new WeatherCallbacks.AirResultCallback() {
            @Override
            public void onResultLoaded(WeatherResponse.WeatherResult weatherResult) {
                if (weatherResult == null) {
                    return;
                }
                showWeather(cityName,weatherResult.now);
                loading = false;
            }

            @Override
            public void onError(HttpError error) {
                loading = false;
            }
        });
        weatherRepository.fetchWeatherAlarm(city.city, WeatherUtils.RequestMode.cached, new WeatherCallbacks.NewsListCallback() {
            @Override
            public void onNewsLoaded(List<NewsItem> result) {

            }

            @Override
            public void onError(HttpError error) {

            }
        });

    }

    public void showWeather(final String cityName,WeatherNow weatherInfo) {
        // The notification is refreshed first, even when weatherInfo is null and the card is left
        // unchanged.
        AlmanacNotifier.refreshWeatherNotification(context);

        if (weatherInfo==null){
            return;
        }
        titleView.setText(cityName);

        String weatherText = weatherInfo.text;
        String weatherAlert;
        // Texts longer than two characters are cut to their first character plus an ellipsis: with
        // the text "Showers", the subtitle is the formatted temperature, a space, then "S...".
        // Shorter texts are shown whole after two spaces.
        weatherAlert = weatherText.length() > 2 ? WeatherUtils2.formatTemperature(weatherInfo.temperature) + " " + weatherText.charAt(0) + "..." :
                WeatherUtils2.formatTemperature(weatherInfo.temperature) + "  " + weatherText;
        subtitleView.setText(weatherAlert);
        int imageRes = R.drawable.alc_weather_code_99;
        // An empty code keeps the unknown-weather icon instead of looking up a drawable.
        if (!TextUtils.isEmpty(weatherInfo.code)) {
            imageRes = WeatherUtils2.getWeatherCodeDrawable(context, weatherInfo.code);
        }
        iconView.setImageResource(imageRes);

        // After each shown result, a broadcast with the action alc_city_sort goes out.
        Intent intent = new Intent("alc_city_sort");
        context.sendBroadcast(intent);
    }


    public void onDestroy() {

    }
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 100 with at least one result restarts location, but only while no city has
        // been loaded.
        if (requestCode == 100 && grantResults.length > 0) {
            if (TextUtils.isEmpty(this.cityName)) {
                locationClient.start(context.getApplicationContext());
            }
        }
    }
    /**
     * Sets a failure text on the title, if the views are bound, and opens the dialog that leads to
     * city choice.
     */
    private void showLocationFailure() {
        if (this.titleView != null) {
            this.titleView.setText(R.string.alc_weather_location_fail);
        }
        WeatherUtils.showLocationFailDialog(context);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 切换城市回调
        if (requestCode == 0x254 && data != null) {
            CityInfo city = (CityInfo) data.getSerializableExtra("cityinfo");
            if (city != null) {
                // The card shows the new city before it is saved to the city cache.
                loadWeather(city);
                CityCacheManager.addCity(this.context, city);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iconView || v == titleView || v == subtitleView) {
            // With a known city, the detail screen is told that the almanac top-left card was the
            // source; otherwise it opens with an empty source.
            if (currentWeather != null || !TextUtils.isEmpty(this.cityName)) {
                WeatherRouter.openDetail(context, true, WeatherUtils.WeatherSource.黄历左上角.name());
            } else {
                WeatherRouter.openDetail(context,true,"");
            }
        }
    }

    @Override
    public void onLocated(ILocation location, ILocationClient.RESULT result) {
        if (location == null) {
            showLocationFailure();
            return;
        }

        // location ok
        refresh();
        if (weatherListener != null) {
            weatherListener.onLocated(location, result);
        }
        LogUtil.error("[weather]auto location success. now update the weath");
    }

}
