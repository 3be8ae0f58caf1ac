/*
 * Gson bean for one day of a daily forecast: condition codes and texts for day and night, the
 * date, high and low, precipitation and wind values, all kept as strings. Each field maps to the
 * key in its @SerializedName, and @Expose keeps it in a Gson set to skip unannotated fields. Being
 * Serializable lets instances travel as Java-serialized data.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 每日天气预报（逐步天气）
 */
public class WeatherDaliy implements Serializable {

    @SerializedName("code_day")
    @Expose
    public String code_day;

    @SerializedName("code_night")
    @Expose
    public String code_night;

    @SerializedName("text_day")
    @Expose
    public String text_day;

    @SerializedName("text_night")
    @Expose
    public String text_night;

    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("high")
    @Expose
    public String high;

    @SerializedName("low")
    @Expose
    public String low;

    @SerializedName("precip")
    @Expose
    public String precip;

    @SerializedName("wind_direction")
    @Expose
    public String wind_direction;

    @SerializedName("wind_direction_degree")
    @Expose
    public String wind_direction_degree;

    @SerializedName("wind_speed")
    @Expose
    public String wind_speed;

    @SerializedName("wind_scale")
    @Expose
    public String wind_scale;
}
