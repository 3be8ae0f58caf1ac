/*
 * Gson model of the daily forecast response: each results entry carries a daily list of
 * WeatherDaliy values. Unlike the other response models here, the outer class implements
 * Serializable.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 逐日天气预报数据
 */
public class WeatherDaliyData implements Serializable {

	@Expose
	@SerializedName(value = "results")
	public List<DailyResult> results;

	public static class DailyResult {
		@Expose
		@SerializedName(value = "daily")
		public List<WeatherDaliy> daily;
	}
}
