/*
 * Configures the 4x3 weather-forecast widget: it builds a forecast preview, tracks location and
 * weather through WeatherFacade, and on save stores the alpha and pushes new views to the widget.
 * While open it registers a widget receiver for the in-times update action and a location
 * callback, and releases both in onDestroy. requestLocationWeather either starts a weather sync,
 * after asking for coarse location on Android M and later, or asks for the current location when
 * the facade is already ready. A valid fix with a city name leads to a city request whose tip list
 * refreshes the preview. The alpha key is shared with the 4x2 weather config.
 */
package com.velviria.almanac.widget.config;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.velviria.almanac.widget.AlcWidgetWeather4x3;
import com.velviria.almanac.widget.R;
import com.velviria.almanac.widget.view.WeatherForecastWidget;
import com.velviria.almanac.widget.view.WidgetViewDelegate;
import com.velviria.base.http.error.HttpError;

import java.util.List;

public class AlcWidgetWeather4x3Config extends AlcWidgetBaseConfigActivity implements LocationListener {

    /**
     * The instance is kept so onDestroy can unregister the same object it registered.
     */
    AlcWidgetWeather4x3 widgetReceiver;
    private WeatherForecastWidget previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate because the base onCreate calls createPreview, which returns
        // this field; any later and it would still be null.
        previewView = new WeatherForecastWidget(this);
        super.onCreate(savedInstanceState);

        widgetReceiver = new AlcWidgetWeather4x3();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velviria.action.ACTION_UPDATE_IN_TIMES");
        // Registered at runtime, so the broadcast reaches this instance only while the activity
        // lives.
        registerReceiver(widgetReceiver, filter);

        // Registers this activity as the LocationListener that receives onLocated.
        WeatherFacade.addCallback(this);

        requestLocationWeather();
    }

    public void requestLocationWeather() {
        if (!WeatherFacade.isReady()) { // 是不是没有打开天气界面同步过
            // Below Android M, location permission is granted at install, so the sync runs at
            // once.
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
                    // With the permission already held, the sync starts now. Without it, the
                    // request above uses code 100, the same code as the base screen's storage
                    // request, and no sync is started here.
                    WeatherFacade.syncWeather(getApplicationContext());
                }
            }
        } else {
            // Weather is already synced, so only a fresh location is asked for.
            WeatherFacade.getCurrentLocation();
        }
    }

    @Override
    public View initBars() {
        View view = getLayoutInflater().inflate(R.layout.alc_wdt_weth_4x3, null);
        return view;
    }

    @Override
    public WidgetViewDelegate createPreview() {
        return previewView;
    }

    @Override
    public void saveConfig() {
        // Saved under "alpha_weather_key", the key the base screen restores from on its next open.
        PreferenceUtils.setIntValue(this, getPreferenceKey(), alphaProgress);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // A new widget instance builds the views, and the update goes to the appWidgetId read
            // in the base onCreate.
            RemoteViews views = new AlcWidgetWeather4x3().buildRemoteViews(this);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
        }
        finish();
    }

    @Override
    public void cancelConfig() {
        // Unlike save, the host is told RESULT_CANCELED, along with the widget id or -1 when the
        // extras lack it.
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
    protected void onDestroy() {
        super.onDestroy();
        WeatherFacade.removeCallback(this);
        // Null only if onCreate did not reach the registration.
        if (widgetReceiver != null) {
            unregisterReceiver(widgetReceiver);
        }
    }

    @Override
    public String getPreferenceKey() {
        return "alpha_weather_key";
    }

    @Override
    public void onLocated(ILocation location, ILocationClient.RESULT result) {
        // Missing or invalid fixes are dropped without a retry.
        if (location == null || !location.isValid()) {
            return;
        }
        CityInfo cityInfo = new CityInfo(location);
        // A location without a city name leads to no request.
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.city)) {
            WeatherCallbacks.TipListCallback callback = new WeatherCallbacks.TipListCallback() {
                @Override
                public void onTipsLoaded(List<WeatherTip> items) {
                    // Only success refreshes the preview; errors are ignored and the preview keeps
                    // its earlier content.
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
