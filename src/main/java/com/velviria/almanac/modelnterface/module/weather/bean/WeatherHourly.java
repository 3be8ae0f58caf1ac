/*
 * Gson maps one hourly forecast entry onto these fields: time, weather code and temperature, all
 * kept as raw strings with no format checks.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 小时预报信息
 */
public class WeatherHourly {

    @Expose
    @SerializedName("time")
    public String time;

    /**
     * 天气代码
     */
    @Expose
    @SerializedName("code")
    public String code;
    /**
     * 温度
     */
    @Expose
    @SerializedName("temperature")
    public String temperature;
}
