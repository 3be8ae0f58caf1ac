package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 城市信息
 */
public class CityInfo2 {

    /**
     * 城市ID
     */
    @Expose
    @SerializedName("id")
    public String id;
    /**
     * 城市名称
     */
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * 城市所在行政路径
     */
    @Expose
    @SerializedName("path")
    public String path;
}
