/*
 * Wraps the current-weather reply: Gson fills the results list, and each entry holds one
 * WeatherNow under the key now.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实况天气返回
 */
public class WeatherResponse {

    @Expose
    @SerializedName("results")
    public List<WeatherResult> results;

    public static class WeatherResult {
        /**
         * 现在天气
         */
        @Expose
        @SerializedName("now")
        public WeatherNow now;
    }
}
