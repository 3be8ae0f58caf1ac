/*
 * Provides the 4x2 weather widget on top of AlcBaseWidget. buildRemoteViews assembles the time, a
 * three-line solar date block, the lunar date, the day's yi and ji lists, the first saved city,
 * and backgrounds whose opacity comes from a preference. Current weather for that city is fetched
 * through WeatherFacade, and its callback sends a partial update with the city, temperature and
 * icon to every placed 4x2 widget. Click targets broadcast action_home, action_weth and
 * action_weth_update back to this class. onReceive turns those broadcasts into activity launches
 * or a city save, and the 4x1 widget forwards the same actions here.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;
import java.util.List;

public class AlcWidgetWeather4x2 extends AlcBaseWidget {

    /**
     * Names this provider both as the target of the click broadcasts and for looking up all placed
     * 4x2 widget ids.
     */
    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetWeather4x2.class);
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
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the broadcast first. The three click actions are checked
        // afterwards, and a null or empty action is ignored.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            Intent actionIntent = null;
            if ("action_home".equals(action)) {
                actionIntent = new Intent(context, AlmanacPageProvider.getCalendarPageClass());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver context rather than from an activity. CLEAR_TOP removes any activities
                // stacked above an existing instance of the target.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
            } else if ("action_weth".equals(action)) {
                actionIntent = new Intent(context, WeatherFacade.getMainActivityClass());
                // The weather screen receives the location key under ext_data.
                actionIntent.putExtra("ext_data", WeatherFacade.getLocationKey());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
            } else if ("action_weth_update".equals(action)) {
                List<CityInfo> cityList = WeatherFacade.getCityList(context);
                // When no city is saved, the update action opens city selection instead of
                // refreshing.
                if (cityList.isEmpty()) {
                    actionIntent = new Intent(context, WeatherFacade.getCityChoiceActivity());
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(actionIntent);
                } else {
                    Toast.makeText(context, R.string.alc_weth_update_ing, Toast.LENGTH_SHORT).show();
                    // Otherwise a toast is shown, and the first city, the same one the widget
                    // displays, is passed to WeatherFacade.saveCity.
                    WeatherFacade.saveCity(context, cityList.get(0));
                }
            }
        }
    }

    /**
     * Gives two-digit padding for the hour and minute, so 5 becomes "05".
     */
    private String str(int i) {
        return i <= 9 ? "0" + i : String.valueOf(i);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {

        // Click intents and alpha are applied after the weather request is issued, and both are
        // part of the views this method returns.
        Calendar calendar = Calendar.getInstance();
        AlmanacData data = AlmanacHelper.getAlmanacData(context, calendar);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_weth_4x2);

        //时间
        views.setTextViewText(R.id.alc_widget_weth_time_text,
                context.getString(R.string.alc_widget_weth_time, str(calendar.get(Calendar.HOUR_OF_DAY)), str(calendar.get(Calendar.MINUTE))));

        //日期
        final SpannableStringBuilder s = new SpannableStringBuilder();
        // Calendar.MONTH is zero-based, so one is added: January is 0 and is shown as 1.
        String dateText = ResourceUtils.getFormattedString(R.string.alc_widget_weth_date,
                calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1));
        String dayText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        SpannableString dayS = new SpannableString(dayText);
        // The day number is drawn at 1.8 times the text size and in bold. For example, the 5th
        // shows a large bold "5" between the year-month line and the weekday.
        dayS.setSpan(new RelativeSizeSpan(1.8F), 0, dayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dayS.setSpan(new StyleSpan(Typeface.BOLD), 0, dayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes
        // almanac_week_cn. That array must therefore hold seven entries, starting with Sunday.
        String weekText = ResourceUtils.getStringArray(R.array.almanac_week_cn)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        s.append(dateText).append("\n");
        s.append(dayS).append("\n");
        s.append(weekText);
        views.setTextViewText(R.id.alc_widget_weth_date_text, s);

        //农历
        views.setTextViewText(R.id.alc_widget_weth_lunar_text,
                getString(context, R.string.alc_widget_weth_lunar, Lunar.getLunarMonthString(data.lunarMonth)) + data.lunarDayStr);

        // The yi and ji lists are turned into text and passed through replaceHashWithSpace before
        // they are displayed.
        views.setTextViewText(R.id.alc_widget_weth_yi_text, TextFormatUtils.replaceHashWithSpace(data.yidata.toString()));
        views.setTextViewText(R.id.alc_widget_weth_ji_text, TextFormatUtils.replaceHashWithSpace(data.jidata.toString()));

        //---加载天气----
        List<CityInfo> cityList = WeatherFacade.getCityList(context);
        if (!cityList.isEmpty()) {
            CityInfo cityInfo = cityList.get(0);
            final SpannableStringBuilder cityText = new SpannableStringBuilder();
            // The city name is followed by a newline, and the weather name is appended below it
            // when the response arrives.
            cityText.append(cityInfo.city).append("\n");

            WeatherFacade.requestIndex(cityInfo.city, WeatherFacade.getCityKey(), new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult result) {
                    if (result == null) {
                        return;
                    }

                    if (result.now != null) {
                        SpannableString wethNameText = new SpannableString(result.now.text);
                        // The weather name is drawn at 1.2 times the surrounding text size.
                        wethNameText.setSpan(new RelativeSizeSpan(1.2F), 0, result.now.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        cityText.append(wethNameText);
                        views.setTextViewText(R.id.alc_widget_weth_temp_text, WeatherFacade.getCityName(result.now.temperature));
                        int weatherIndex = WeatherFacade.getCityIndex(context, result.now.code);
                        views.setImageViewResource(R.id.alc_widget_weth_icon_image, weatherIndex);
                        // A fresh RemoteViews carrying only the city, temperature and icon is sent
                        // as a partial update. A partial update merges into what each widget
                        // already shows rather than replacing its date, lunar text and click
                        // targets.
                        RemoteViews wethViews = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_weth_4x2);
                        wethViews.setTextViewText(R.id.alc_widget_weth_city_text, cityText);
                        wethViews.setTextViewText(R.id.alc_widget_weth_temp_text, WeatherFacade.getCityName(result.now.temperature));
                        wethViews.setImageViewResource(R.id.alc_widget_weth_icon_image, weatherIndex);
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        // Every placed 4x2 widget id receives the same partial update.
                        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(getComponentName(context)), wethViews);
                    }
                }

                @Override
                public void onError(HttpError error) {

                }
            });

            // Sets the city line on the returned views from the same builder that the callback
            // appends to.
            views.setTextViewText(R.id.alc_widget_weth_city_text, cityText);
        }

        applyAlpha(context, views);

        //====首页
        Intent itHome = new Intent("action_home");
        itHome.setComponent(getComponentName(context));
        // Request codes 1300 to 1302 keep the actions apart. The refresh image and the temperature
        // text both use 1302 with equal intents, so they share one PendingIntent.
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
     * Treats the alpha_weather_key preference as a percentage and turns it into an ImageView alpha
     * of 0 to 255. A value of 0 gives 255, 30 gives 70 * 255 / 100 = 178 after integer division,
     * and 100 gives 0. Values above 100 fold back through Math.abs, so 150 gives 127.
     */
    private void applyAlpha(Context context, RemoteViews views) {
        int alpha = PreferenceUtils.getIntValue(context, "alpha_weather_key");
        int abs = Math.abs(100 - alpha);
        int currRealAlpha_1_255 = abs * 255 / 100;

        //间隔线
        views.setImageViewResource(R.id.alc_wdt_weth_center_line, R.drawable.alc_weth_line_white);
        // The divider and the date background are tinted white before their alpha is set, so only
        // their opacity varies with the preference.
        views.setInt(R.id.alc_wdt_weth_center_line, "setColorFilter", Color.WHITE);
        views.setInt(R.id.alc_wdt_weth_center_line, "setAlpha", currRealAlpha_1_255);

        //底图
        views.setImageViewResource(R.id.alc_wdt_weth_date_bg, R.drawable.alc_wdt_weth_date_bg_holder);
        views.setInt(R.id.alc_wdt_weth_date_bg, "setColorFilter", Color.WHITE);
        views.setInt(R.id.alc_wdt_weth_date_bg, "setAlpha", currRealAlpha_1_255);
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
