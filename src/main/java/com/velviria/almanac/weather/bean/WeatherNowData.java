/*
 * Gson model of the current weather response: results maps directly to a list of CityInfo2, with
 * no wrapper class for each entry.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo2;

import java.util.List;

/**
 * <p/>
 * 天气实况数据
 */
public class WeatherNowData {
	@Expose
	@SerializedName(value = "results")
	public List<CityInfo2> results;
}
