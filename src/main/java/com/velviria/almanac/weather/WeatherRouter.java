/*
 * Opens weather screens by RouterBuilder path: the detail screen gets a location flag and a city
 * as extras, and city choice is started for a result when an Activity is available.
 */
package com.velviria.almanac.weather;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.RouterBuilder;

/**
 * 天气模块页面导航。
 */
public final class WeatherRouter {

    public static void openDetailDefault(Context context) {
        openDetail(context, true, null);
    }

    public static void openDetail(Context context, boolean isLocation, String city) {
        RouterBuilder.forPath("/weather/act/detail")
                .withBoolean("ext_tag", isLocation)
                .withString("ext_data", city)
                .navigate();
    }

    public static void openCityChoice(Context context) {
        if (context instanceof Activity) {
            // Request code 596 lets the calling Activity recognize the city-choice result; other
            // contexts open the screen without getting a result back.
            RouterBuilder.forPath("/weather/act/citychoice")
                    .navigateForResult((Activity) context, 596);
        } else {
            RouterBuilder.forPath("/weather/act/citychoice").navigate();
        }
    }
}
