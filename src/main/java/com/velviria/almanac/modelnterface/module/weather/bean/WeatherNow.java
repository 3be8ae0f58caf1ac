/*
 * Gson maps a current-conditions JSON object onto these public string fields, one for each key
 * named in an @SerializedName. Numeric readings such as temperature, humidity, pressure or wind
 * speed therefore stay unparsed text, and callers must convert them themselves. The only logic is
 * toString, which prints every field for logging.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 现在天气
 */
public class WeatherNow {

    /**
     * 天气
     */
    @Expose
    @SerializedName("text")
    public String text;
    /**
     * 天气图代码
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
    /**
     * 体感温度
     */
    @Expose
    @SerializedName("feels_like")
    public String feelsLike;
    /**
     * 气压
     */
    @Expose
    @SerializedName("pressure")
    public String pressure;
    /**
     * 湿度
     */
    @Expose
    @SerializedName("humidity")
    public String humidity;
    /**
     * 能见度
     */
    @Expose
    @SerializedName("visibility")
    public String visibility;
    /**
     * 风向
     */
    @Expose
    @SerializedName("wind_direction")
    public String windDirection;
    /**
     * 风向角度
     */
    @Expose
    @SerializedName("wind_direction_degree")
    public String windDirectionDegree;
    /**
     * 风速
     */
    @Expose
    @SerializedName("wind_speed")
    public String windSpeed;
    /**
     * 风级
     */
    @Expose
    @SerializedName("wind_scale")
    public String windScale;

    /**
     * 云
     */
    @Expose
    @SerializedName("clouds")
    public String clouds;
    /**
     * 露点温度
     */
    @Expose
    @SerializedName("dew_point")
    public String dewPoint;

    /**
     * The labels use the JSON key names (feels_like, dew_point, wind_direction) rather than the
     * Java field names, so logged output lines up with the raw response. A field Gson left unset
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "WeatherNow{" +
                "text='" + text + '\'' +
                ", code='" + code + '\'' +
                ", temperature='" + temperature + '\'' +
                ", feels_like='" + feelsLike + '\'' +
                ", pressure='" + pressure + '\'' +
                ", humidity='" + humidity + '\'' +
                ", visibility='" + visibility + '\'' +
                ", wind_direction='" + windDirection + '\'' +
                ", wind_direction_degree='" + windDirectionDegree + '\'' +
                ", wind_speed='" + windSpeed + '\'' +
                ", wind_scale='" + windScale + '\'' +
                ", clouds='" + clouds + '\'' +
                ", dew_point='" + dewPoint + '\'' +
                '}';
    }
}
