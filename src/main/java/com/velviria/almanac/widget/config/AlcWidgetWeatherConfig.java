/*
 * Configures the 4x2 weather-almanac widget on top of the shared transparency screen. The preview
 * is created before super.onCreate so the base class can bind it, and this activity stays
 * registered with WeatherFacade until onDestroy. requestLocationWeather syncs weather when the
 * facade is not yet ready, checking coarse location permission on Android M and later; otherwise
 * it asks for the current location. onLocated turns a valid fix into a city request whose tip list
 * refreshes the preview. Save stores the alpha, pushes new widget views and returns RESULT_OK;
 * cancel returns RESULT_CANCELED; both send back the widget id.
 */
package com.velviria.almanac.widget.config;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherTip;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationListener;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.widget.AlcWidgetWeather4x2;
import com.velviria.almanac.widget.R;
import com.velviria.almanac.widget.view.WeatherAlmanacWidget;
import com.velviria.almanac.widget.view.WidgetViewDelegate;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * 天气小工具配置
 */
public class AlcWidgetWeatherConfig extends AlcWidgetBaseConfigActivity implements LocationListener {

    /**
     * Returned by createPreview and refreshed when city tips arrive.
     */
    private WeatherAlmanacWidget previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must exist before super.onCreate, which calls createPreview and binds whatever it
        // returns.
        previewView = new WeatherAlmanacWidget(this);
        super.onCreate(savedInstanceState);
        WeatherFacade.addCallback(this);
        requestLocationWeather();
    }

    public void requestLocationWeather() {
        // When isReady is false no sync has happened yet, so a full sync is needed rather than
        // only a location.
        if (!WeatherFacade.isReady()) { // 是不是没有打开天气界面同步过
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WeatherFacade.syncWeather(getApplicationContext());
            } else {
                // 是否有这个天气权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            100); // 自己定义
                } else {
                    // Permission held: the sync starts now. When it is missing, the request above
                    // uses code 100 and this method starts no sync itself.
                    WeatherFacade.syncWeather(getApplicationContext());
                }
            }
        } else {
            WeatherFacade.getCurrentLocation();
        }
    }

    @Override
    public View initBars() {
        // The 4x2 weather layout is both shown on screen and bound to the preview by the base
        // class.
        View view = getLayoutInflater().inflate(R.layout.alc_wdt_weth_4x2, null);
        return view;
    }

    @Override
    public WidgetViewDelegate createPreview() {
        return previewView;
    }

    @Override
    public void saveConfig() {
        // Same key as the 4x3 weather config, so a transparency saved here is also what that
        // screen loads.
        PreferenceUtils.setIntValue(this, getPreferenceKey(), alphaProgress);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RemoteViews views = new AlcWidgetWeather4x2().buildRemoteViews(this);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // The returned id is re-read from the extras, -1 if absent, while the update above
            // uses appWidgetId from the base class.
            int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
        }
        finish();
    }

    @Override
    public void cancelConfig() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(Activity.RESULT_CANCELED, resultValue);
        }
        finish();
    }

    @Override
    public String getPreferenceKey() {
        return "alpha_weather_key";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback so the facade no longer calls onLocated on a finished activity.
        WeatherFacade.removeCallback(this);
    }

    @Override
    public void onLocated(ILocation location, ILocationClient.RESULT result) {
        if (location == null || !location.isValid()) {
            return;
        }
        // CityInfo is built from the fix; only a non-empty city name leads to a request.
        CityInfo cityInfo = new CityInfo(location);
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.city)) {
            WeatherCallbacks.TipListCallback callback = new WeatherCallbacks.TipListCallback() {
                @Override
                public void onTipsLoaded(List<WeatherTip> items) {
                    // Runs only on success; on error the preview keeps its earlier content.
                    previewView.refresh();
                }

                @Override
                public void onError(HttpError error) {
                }
            };
            WeatherFacade.requestCityInfo(cityInfo.city, WeatherFacade.getCityKey(), callback);
        }
    }
}
