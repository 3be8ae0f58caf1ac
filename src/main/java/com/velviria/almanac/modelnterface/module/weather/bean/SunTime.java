/*
 * Holds one day's sunrise and sunset times, which Gson fills from the JSON keys date, sunrise and
 * sunset. Every value stays an unparsed string.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SunTime {

    /**
     * 日期
     */
    @Expose
    @SerializedName("date")
    public String date;
    /**
     * 日出时间
     */
    @Expose
    @SerializedName("sunrise")
    public String sunrise;
    /**
     * 日落时间
     */
    @Expose
    @SerializedName("sunset")
    public String sunset;
}
