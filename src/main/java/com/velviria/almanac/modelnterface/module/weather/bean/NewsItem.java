package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 头条新闻子项
 */
public class NewsItem {

    /**
     * title
     */
    @Expose
    @SerializedName("title")
    public String title;

    /**
     * description
     */
    @Expose
    @SerializedName("description")
    public String description;

    /**
     * 发表日期
     */
    @Expose
    @SerializedName("pub_date")
    public String pubDate;

}
