/*
 * Inflates its layout into itself once, and setWeatherData fills it. It sets the city text and one
 * inflated row per forecast day. Each row has a label from a string array, the day's weather text,
 * a low to high temperature, and an icon when one exists.
 */
package com.velviria.almanac.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.main.R;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.weather.util.WeatherUtils2;

import java.util.List;

/**
 * 首页第三页的天气卡片：城市名与最近三天的预报（日期、天气图标、天气、气温）。
 */
public class WeatherView extends LinearLayout {

    private static final int DAYS = 3;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.alc_home_weather_view, this, true);
    }

    public void setWeatherData(Activity activity, List<WeatherDaliy> dailyList, String city) {
        ((TextView) findViewById(R.id.weather_tv_city)).setText(city);
        LinearLayout days = (LinearLayout) findViewById(R.id.weather_ly_days);
        // Clears earlier rows so that calling again replaces the forecast instead of appending to
        // it.
        days.removeAllViews();
        String[] labels = getResources().getStringArray(R.array.alc_home_weather_day_labels);
        // Shows at most DAYS rows, and fewer when the list is shorter. labels[i] must exist for
        // each shown row, so the array needs at least three entries for a full list. An empty list
        // leaves only the city.
        for (int i = 0; i < dailyList.size() && i < DAYS; i++) {
            WeatherDaliy day = dailyList.get(i);
            View item = LayoutInflater.from(activity).inflate(R.layout.alc_home_weather_day_item, days, false);
            ((TextView) item.findViewById(R.id.weather_tv_day)).setText(labels[i]);
            ((TextView) item.findViewById(R.id.weather_tv_text)).setText(day.text_day);
            ((TextView) item.findViewById(R.id.weather_tv_temp)).setText(
                    WeatherUtils2.formatTemperature(day.low) + " ~ " + WeatherUtils2.formatTemperature(day.high));
            int icon = WeatherUtils2.getWeatherCodeIconId(activity, day.code_day);
            ImageView iconView = (ImageView) item.findViewById(R.id.weather_iv_icon);
            // 0 means no icon matched the code, so the image is removed from the row layout.
            if (icon != 0) {
                iconView.setImageResource(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            days.addView(item);
        }
    }
}
