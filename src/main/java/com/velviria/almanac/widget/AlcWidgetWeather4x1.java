/*
 * Renders the 4x1 weather widget. Each update builds one RemoteViews with the clock time, solar
 * date and weekday, the lunar date and the stored yi and content preferences. It then asks
 * WeatherFacade for the current weather of the first saved city and pushes the views again with
 * that weather once the result arrives. Clicks send action_home, action_weth or action_weth_update
 * broadcasts back to this provider. onReceive hands those actions to an AlcWidgetWeather4x2
 * instance to handle and then redraws every 4x1 instance. Enabling or disabling the widget is
 * reported to WeatherFacade.setEnabled.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.base.http.error.HttpError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oms.mmc.util.PreferencesUtils;

public class AlcWidgetWeather4x1 extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WeatherFacade.setEnabled(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WeatherFacade.setEnabled(context, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is built and pushed on its own; an empty array does nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.i("====" ,  "收到广播啦====");

        // The click actions are those of the other weather widgets; the 4x2 one opens the page or
        // refreshes for them.
        final String action = intent.getAction();
        if ("action_home".equals(action) || "action_weth".equals(action) || "action_weth_update".equals(action)) {
            new AlcWidgetWeather4x2().onReceive(context, intent);
        }

        // Whatever the action, the ids of all placed 4x1 widgets are fetched and each one is
        // redrawn through onUpdate.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AlcWidgetWeather4x1.class);

        Log.d("---", "[widget] onReceive, componentName= " + thisWidget);

        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        onUpdate(context, manager, appWidgetIds);
    }

    /**
     * Pads a clock field to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String str(int i) {
        return i <= 9 ? "0" + i : String.valueOf(i);
    }

    /**
     * Builds the full view set for one widget id and pushes it. The weather callback may push the
     * same views object a second time, with the city line and icon filled in.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // One Calendar snapshot feeds both the almanac lookup and the HH:MM text, so the two agree
        // on the moment.
        Calendar calendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, calendar);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_weth_4x1);

        views.setTextViewText(R.id.alc_widget_weth_time_text,
                context.getString(R.string.alc_widget_weth_time, str(calendar.get(Calendar.HOUR_OF_DAY)), str(calendar.get(Calendar.MINUTE))));

        // 日期与星期
        final String format = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis()));
        // The MM月dd日 date and the weekday share one line, separated by two spaces.
        views.setTextViewText(R.id.alc_widget_weth_lunar_week, format + "  " + getWeekName());

        //农历
        views.setTextViewText(R.id.alc_widget_weth_lunar_text,
                context.getString(R.string.alc_widget_weth_lunar, Lunar.getLunarMonthString(data.lunarMonth)) + data.lunarDayStr);

        String shunliyi = (String) PreferencesUtils.getValue(context, "alc_main_shunli_yi", "");
        String shunliContent = (String) PreferencesUtils.getValue(context, "alc_main_shunli_content", "");
        // The yi line is written only when a value was stored, so an empty preference leaves the
        // layout's own text. The content line below is always written, and its empty default
        // clears that view.
        if (!TextUtils.isEmpty(shunliyi)) {
            views.setTextViewText(R.id.alc_widget_weth_lunar_yi, "宜·" + shunliyi);
        }
         views.setTextViewText(R.id.alc_widget_weth_content_text,shunliContent);


        //---加载天气----
        final List<CityInfo> cityList = WeatherFacade.getCityList(context);
        // With no saved city, no request is made, and the city text and icon keep their layout
        // defaults.
        if (!cityList.isEmpty()) {
            CityInfo cityInfo = cityList.get(0);
            final SpannableStringBuilder cityText = new SpannableStringBuilder();
            // Once the response arrives, cityText reads as the city, two spaces, the weather name,
            // two spaces and the temperature text.
            cityText.append(cityInfo.city).append("  ");

            WeatherFacade.requestIndex(cityInfo.city, WeatherFacade.getCityKey(), new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult result) {
                    // A null result or a missing now block draws nothing, and the widget keeps
                    // what was already pushed.
                    if (result == null) {
                        return;
                    }

                    if (result.now != null) {
                        SpannableString wethNameText = new SpannableString(result.now.text);
                        cityText.append(wethNameText).append("  ");
                        cityText.append(WeatherFacade.getCityName(result.now.temperature));
                        int weatherIndex = WeatherFacade.getWeatherIndex(context, result.now.code);
                        // WeatherFacade.getWeatherIndex maps the condition code from the response
                        // to the drawable resource used for the icon.
                        views.setImageViewResource(R.id.alc_widget_weth_icon_image, weatherIndex);
                        views.setTextViewText(R.id.alc_widget_weth_city_text, cityText);
                        // Pushes the whole views object again for this single widget id, now with
                        // the weather fields included.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }
                }

                // Errors are ignored, and the widget keeps what the first push showed.
                @Override
                public void onError(HttpError error) {
                }
            });
        }

        //====首页
        Intent itHome = new Intent("action_home");
        itHome.setComponent(new ComponentName(context, AlcWidgetWeather4x1.class));

        // Request codes 1300, 1301 and 1302 keep the three actions apart as distinct
        // PendingIntents.
        PendingIntent pit = PendingIntent.getBroadcast(context, 1300, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_layout, pit);

        //====天气
        itHome = new Intent("action_weth");
        itHome.setComponent(new ComponentName(context, AlcWidgetWeather4x1.class));

        pit = PendingIntent.getBroadcast(context, 1301, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_icon_image, pit);


        //=======刷新=====
        itHome = new Intent("action_weth_update");
        itHome.setComponent(new ComponentName(context, AlcWidgetWeather4x1.class));

        pit = PendingIntent.getBroadcast(context, 1302, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_refresh_image, pit);

        //=====点击城市更新
        itHome = new Intent("action_weth_update");
        itHome.setComponent(new ComponentName(context, AlcWidgetWeather4x1.class));

        // This intent equals the refresh one and uses the same code 1302, so the city text and the
        // refresh icon share one PendingIntent and send the same broadcast.
        pit = PendingIntent.getBroadcast(context, 1302, itHome, 0);
        views.setOnClickPendingIntent(R.id.alc_widget_weth_city_text, pit);

        // This push carries the date, lunar text and click targets even when no city is saved or
        // the weather request fails.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private String getWeekName() {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays directly: Wednesday is 4, which gives index 3, 星期三.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0)
            w = 0;

        return weekDays[w];
    }
}
