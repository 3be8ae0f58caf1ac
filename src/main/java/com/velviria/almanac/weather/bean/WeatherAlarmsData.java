/*
 * Gson model of the weather alarm response: each results entry holds an alarms list read as
 * NewsItem objects, so one entry can carry several alarms.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;

import java.util.List;

/**
 * <p/>
 * 天气预警数据
 */
public class WeatherAlarmsData {

	@Expose
	@SerializedName(value = "results")
	public List<AlarmResult> results;

	public static class AlarmResult {
		@Expose
		@SerializedName(value = "alarms")
		public List<NewsItem> alarms;
	}
}
