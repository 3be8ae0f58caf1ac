/*
 * Gson model of the sunrise and sunset response: each entry of results carries a sun list read
 * into SunTime objects.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.SunTime;

import java.util.List;

/**
 * <p/>
 * 日出日落信息
 */
public class SunData {
	@Expose
	@SerializedName(value = "results")
	public List<SunResult> results;

	public static class SunResult {
		@Expose
		@SerializedName(value = "sun")
		public List<SunTime> sun;
	}
}
