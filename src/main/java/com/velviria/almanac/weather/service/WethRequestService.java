/*
 * Fetches hourly weather for a named city in the background and reports the outcome as a broadcast
 * whose action matches the one that started the service. The static start helpers build the
 * explicit intent that carries the city name and an optional bundle. handleCommand copies the
 * bundle and city into a fresh result intent, asks WeatherDataManager for online hourly data, and
 * broadcasts success or failure from the callback. A missing city name fails at once, without a
 * request.
 */
package com.velviria.almanac.weather.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velviria.almanac.base.service.ApiService;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.web.ModuleProxy;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.WeatherUtils2;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * 在后台请求城市天气，并以广播通知请求结果
 */
public class WethRequestService extends ApiService {
    
    private static boolean requestEnabled = true;

    /**
     * Stamps the current time as the last request time before broadcasting, so the stamp is
     * written even when data is empty; the boolean extra is true only for non-empty data.
     */
    private void sendResultBroadcast(Intent intent, String data) {
        // 保存最后一次获取天气的当前时间
        WeatherUtils2.saveLastRequestTime(getBaseContext(), System.currentTimeMillis());

        // 请求完成后用intent发出广播
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("", true);
        } else {
            intent.putExtra("", false);
        }
        sendBroadcast(intent);
    }

    /**
     * With a null intent nothing is sent.
     */
    private void sendFailureBroadcast(Intent intent) {
        if (intent != null) {
            intent.putExtra("", false);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void handleCommand(int requestId, Intent intent) {
        final Context context = getBaseContext();
        // The incoming action also serves as the result broadcast action; without one there is
        // nothing to address a reply to, so not even a failure is sent.
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;

        final Parcelable data = intent.getParcelableExtra("");

        // The caller's bundle is sent back with the result so that receivers can match the reply
        // to their request.
        final Intent resultIntent = new Intent(action);
        resultIntent.putExtra("", data);

        final String cityName = intent.getStringExtra("");

        if (!TextUtils.isEmpty(cityName)) {
            resultIntent.putExtra("", cityName);
        } else {
            sendFailureBroadcast(resultIntent);
            return;
        }

        WeatherDataManager.getInstance(getApplicationContext()).fetchWeatherHours(cityName, WeatherUtils.RequestMode.online, new WeatherCallbacks.HourlyListCallback() {
            @Override
            public void onHourlyLoaded(List<WeatherHourly> result) {
                // The module main screen is started before the success broadcast goes out.
                ModuleProxy.startModuleMainWithFlag(context, true);
                sendResultBroadcast(resultIntent, String.valueOf(result));
            }

            @Override
            public void onError(HttpError error) {
                sendFailureBroadcast(resultIntent);
            }
        });
    }

    public static void startUpdate(Context context, CityInfo city) {
        startUpdateWithBundle(context, city, null);
    }

    public static void startUpdateWithBundle(Context context, CityInfo city, Bundle data) {
        // Invalid cities are dropped silently; no failure broadcast is sent for them.
        if (city.isValid()) {
            startUpdateForCity(context, city.city, data);
        }
    }

    public static void startUpdateForCity(Context context, String cityName, Bundle data) {
        startUpdateWithAction(context, cityName, data, "oms.mmc.almanac.ACTION_WETH_UPDATE");
    }

    public static void startUpdateWithAction(Context context, String cityName, Bundle data, String action) {
        final Intent intent = new Intent(context, WethRequestService.class);
        intent.setAction(action);
        // Null or empty bundles are not attached to the intent.
        if (data != null && !data.isEmpty()) {
            intent.putExtra("", data);
        }
        intent.putExtra("", cityName);
        KeyboardUtil.startService(context, intent);
    }

}
