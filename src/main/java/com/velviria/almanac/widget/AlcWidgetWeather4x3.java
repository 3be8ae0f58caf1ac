/*
 * Provides the 4x3 weather widget on top of AlcBaseWidget. buildRemoteViews fills in the time, the
 * zero-padded solar month and day, the lunar date and the first saved city. It then issues two
 * WeatherFacade requests for that city, one for current conditions and one for a daily forecast.
 * Both callbacks write into the same views object the method returns and send it as a partial
 * update to every placed 4x3 widget, so each push carries everything set so far. Click broadcasts
 * come back to onReceive, which launches the calendar page, the weather screen or city selection,
 * or saves the first city to refresh it. WeatherWidget4x3Module exposes this class as its target.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.widget.helper.WeekWeatherHelper;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;
import java.util.List;

public class AlcWidgetWeather4x3 extends AlcBaseWidget {

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetWeather4x3.class);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WeatherFacade.setEnabled(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WeatherFacade.setEnabled(context, false);
        // Any exception from unregistering is swallowed, so disabling completes even when this
        // receiver was never registered with the context.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final String action = intent.getAction();
        // Runs after the base class has handled the broadcast; a null or empty action matches none
        // of the three click actions.
        if (!TextUtils.isEmpty(action)) {
            Intent actionIntent = null;
            if ("action_home".equals(action)) {
                actionIntent = new Intent(context, AlmanacPageProvider.getCalendarPageClass());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is needed to start an activity from a receiver context.
                context.startActivity(actionIntent);
            } else if ("action_weth".equals(action)) {
                actionIntent = new Intent(context, WeatherFacade.getMainActivityClass());
                actionIntent.putExtra("ext_data", WeatherFacade.getLocationKey());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
            } else if ("action_weth_update".equals(action)) {
                List<CityInfo> cityList = WeatherFacade.getCityList(context);
                // When no city is saved, the user is sent to city selection. Otherwise a toast
                // appears and the first city goes to WeatherFacade.saveCity.
                if (cityList.isEmpty()) {
                    actionIntent = new Intent(context, WeatherFacade.getCityChoiceActivity());
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(actionIntent);
                } else {
                    Toast.makeText(context, R.string.alc_weth_update_ing, Toast.LENGTH_SHORT).show();
                    WeatherFacade.saveCity(context, cityList.get(0));
                }
            }
        }
    }

    /**
     * Zero-pads to two digits for the hour, minute, month and day, so 9 becomes "09".
     */
    private String str(int i) {
        return i <= 9 ? "0" + i : String.valueOf(i);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {

        // One Calendar snapshot drives both the almanac lookup and all of the date and time text.
        Calendar calendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, calendar);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_weth_4x3);

        //时间
        views.setTextViewText(R.id.alc_widget_weth_time_text,
                context.getString(R.string.alc_widget_weth_time, str(calendar.get(Calendar.HOUR_OF_DAY)), str(calendar.get(Calendar.MINUTE))));

        //公历
        views.setTextViewText(R.id.alc_widget_weth_solar_text,
                getString(context, R.string.alc_widget_weth_solar,
                        str(calendar.get(Calendar.MONTH) + 1),
                        str(calendar.get(Calendar.DAY_OF_MONTH))));

        //农历
        views.setTextViewText(R.id.alc_widget_weth_lunar_text,
                getString(context, R.string.alc_widget_weth_lunar, Lunar.getLunarMonthString(data.lunarMonth)) + data.lunarDayStr);

        //---加载天气----
        List<CityInfo> cityList = WeatherFacade.getCityList(context);
        if (!cityList.isEmpty()) {
            CityInfo cityInfo = cityList.get(0);
            // The city name is set right away, whatever either request returns.
            views.setTextViewText(R.id.alc_widget_weth_city_text, cityInfo.city);

            WeatherFacade.requestIndex(cityInfo.city, WeatherFacade.getCityKey(), new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult result) {
                    if (result == null) {
                        return;
                    }

                    if (result.now != null) {
                        // The temperature, weather name and icon come from the current-conditions
                        // response. Nothing changes when the result is null, lacks now, or ends in
                        // an error.
                        views.setTextViewText(R.id.alc_widget_weth_temp_text, WeatherFacade.getCityName(result.now.temperature));
                        views.setTextViewText(R.id.alc_widget_weth_wethname_text, result.now.text);
                        int wethIndex = WeatherFacade.getWeatherIndex(context, result.now.code);
                        views.setImageViewResource(R.id.alc_widget_weth_icon_image, wethIndex);
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        // This partial update uses the shared views, so it also resends the date,
                        // the click intents and any forecast fields already set.
                        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(getComponentName(context)), views);
                    }
                }

                @Override
                public void onError(HttpError error) {

                }
            });

            WeatherFacade.requestWeather(cityInfo.city, WeatherFacade.getCityKey(), new WeatherCallbacks.DailyListCallback() {
                @Override
                public void onDailyLoaded(List<WeatherDaliy> list) {
                    // A null or empty forecast leaves the three-day section untouched.
                    if(list == null || list.isEmpty()) {
                        return;
                    }
                    // Only entries 0, 1 and 2 are used, as today, tomorrow and the day after. A
                    // list of two fills only today and tomorrow, and longer lists have their extra
                    // entries ignored.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            final String today_wth = list.get(0).code_day;
                            views.setImageViewResource(R.id.alc_widget_today_weath_img, WeatherFacade.getCityStatus(context, today_wth));
                            // Each day's range is formatted from its low and high values through
                            // alc_widget_weth_temp_area.
                            views.setTextViewText(R.id.alc_widget_today_temp_txt, ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, list.get(0).low, list.get(0).high));
                        }
                        if (i == 1) {
                            // The labels for tomorrow and the day after come from
                            // WeekWeatherHelper with offsets 1 and 2, while today's label stays as
                            // the layout defines it.
                            views.setTextViewText(R.id.alc_widget_tomorrow, WeekWeatherHelper.getWeekWeatherText(1));
                            final String tomorrow_wth = list.get(1).code_day;
                            views.setImageViewResource(R.id.alc_widget_tomorrow_weath_img, WeatherFacade.getCityStatus(context, tomorrow_wth));
                            views.setTextViewText(R.id.alc_widget_tomorrow_temp_txt, ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, list.get(1).low, list.get(1).high));
                        }

                        if (i == 2) {
                            views.setTextViewText(R.id.alc_widget_after, WeekWeatherHelper.getWeekWeatherText(2));

                            final String after_wth = list.get(2).code_day;
                            views.setImageViewResource(R.id.alc_widget_after_weath_img, WeatherFacade.getCityStatus(context, after_wth));
                            views.setTextViewText(R.id.alc_widget_after_temp_txt, ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, list.get(2).low, list.get(2).high));
                        }
                    }
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    // One partial update after the loop sends all of the forecast fields together
                    // to every placed 4x3 widget.
                    manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(getComponentName(context)), views);
                }

                @Override
                public void onError(HttpError error) {

                }
            });
        }

        applyBackgroundAlpha(context, views);

        //====首页
        Intent itHome = new Intent("action_home");
        itHome.setComponent(getComponentName(context));
        // Request codes follow the other weather widgets: 1300 for home, 1301 for the weather
        // screen and 1302 for update. The refresh icon and the temperature text share the 1302
        // PendingIntent.
        PendingIntent pit = PendingIntent.getBroadcast(context, 1300, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_layout, pit);

        //====跳转天气
        itHome = new Intent("action_weth");
        itHome.setComponent(getComponentName(context));
        pit = PendingIntent.getBroadcast(context, 1301, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_icon_image, pit);

        //=======刷新=====
        itHome = new Intent("action_weth_update");
        itHome.setComponent(getComponentName(context));
        pit = PendingIntent.getBroadcast(context, 1302, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_refresh_image, pit);

        //=====点击温度更新
        itHome = new Intent("action_weth_update");
        itHome.setComponent(getComponentName(context));
        pit = PendingIntent.getBroadcast(context, 1302, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_temp_text, pit);

        return views;
    }

    /**
     * Sets the background opacity from alpha_weather_key as |100 - alpha| * 255 / 100. A value of
     * 0 is opaque at 255, 40 gives 153, and 100 gives 0. Unlike the 4x2 widget, no colour filter
     * is applied.
     */
    private void applyBackgroundAlpha(Context context, RemoteViews views) {
        int alpha = PreferenceUtils.getIntValue(context, "alpha_weather_key");
        int abs = Math.abs(100 - alpha);
        int currRealAlpha_1_255 = abs * 255 / 100;

        //底图
        views.setImageViewResource(R.id.alc_wdt_weth_background_img, R.drawable.alc_wdt_weth_bg_shape);
        views.setInt(R.id.alc_wdt_weth_background_img, "setAlpha", currRealAlpha_1_255);
    }

    /**
     * Returns the event ids passed to AlcBaseWidget for the enable and disable cases.
     */
    @Override
    protected String getEnabledEventId() {
        return "widget_weth_4x2_enable";
    }

    @Override
    protected String getDisabledEventId() {
        return "widget_weth_4x2_disable";
    }
}
