/*
 * Gson model of the hourly forecast response: results is an array, and each entry's hourly field
 * is itself a list of WeatherHourly values.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;

import java.util.List;

/**
 * <p/>
 * 逐小时天气预报数据
 */
public class HourlyData {
	@Expose
	@SerializedName(value = "results")
	public List<HourlyResult> results;

	public static class HourlyResult {
		@Expose
		@SerializedName(value = "hourly")
		public List<WeatherHourly> hourly;        //逐小时天气预报
	}
}
