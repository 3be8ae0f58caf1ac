package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PM2.5质量指数
 */
public class AqiInfo {

    /**
     * AQi
     */
    @Expose
    @SerializedName("aqi")
    public String aqi;

    /**
     * 空气质量
     */
    @Expose
    @SerializedName("quality")
    public String quality;

}
