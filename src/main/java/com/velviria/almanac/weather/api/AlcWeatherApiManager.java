/*
 * Static helpers that send GET requests to the weather service, one for each kind of data: current
 * conditions, daily and hourly forecasts, alarms, air quality, life suggestions, driving
 * restrictions, sun times and location search. Each one builds a new parameter map with
 * buildCommonParams, adds its own query values, and passes the endpoint suffix to sendGet. sendGet
 * joins the suffix to the fixed v3 base address and submits the request through the shared
 * HttpRequestManager. Results reach the caller only through the BaseHttpCallback it supplies;
 * these methods return nothing and keep no state.
 */
package com.velviria.almanac.weather.api;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.util.analytics.ApiKeyProvider;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.util.LogUtil;

public class AlcWeatherApiManager {
	/**
	 * 获取该城市的实况天气
	 */
	public static void getWeatherNow(Context mContext, String locationId, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getWeatherNow:" + locationId);
		// Each call gets a new map, so parameters added for one endpoint are never carried into
		// another request.
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		//实况天气
		sendGet(mContext, "/weather/now.json", map, callback);
	}

	/**
	 * 获取城市的未来天气
	 *
	 * @param locationId 城市ID
	 */
	public static void getWeatherDaily(Context mContext, String locationId, int start, int days, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getWeatherDaily:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		// start and days are sent exactly as given, with no range check here.
		map.put("start", start);
		map.put("days", days);
		//未来天气
		sendGet(mContext, "/weather/daily.json", map, callback);
	}

	/**
	 * 逐小时天气预报
	 *
	 * @param locationId 城市ID
	 */
	public static void getWeatherHours(Context mContext, String locationId, int start, int hours, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getWeatherHours:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		map.put("start", start);
		// The hourly request sends hours where the daily and sun requests send days; the map keys
		// become the query parameter names.
		map.put("hours", hours);
		//逐小时预报
		sendGet(mContext, "/weather/hourly.json", map, callback);
	}

	/**
	 * 天气预警
	 */
	public static void getWeatherAlarm(Context mContext, String locationId, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getWeatherAlarm:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		//天气预警
		sendGet(mContext, "/weather/alarm.json", map, callback);
	}

	/**
	 * 空气质量
	 */
	public static void getAirNow(Context mContext, String locationId, String scope, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getAirNow:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		// Air quality is the only request that sends scope alongside location.
		map.put("scope", scope);
		//空气质量
		sendGet(mContext, "/air/now.json", map, callback);
	}

	/**
	 * 生活指数
	 *
	 * @param locationId 城市id
	 */
	public static void getLifeSuggestion(Context mContext, String locationId, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getlifeSuggestion:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		//生活指数
		sendGet(mContext, "/life/suggestion.json", map, callback);
	}

	/**
	 * 限行
	 *
	 * @param locationId 城市id
	 */
	public static void getDriving(Context mContext, String locationId, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getDriving:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		//限行
		sendGet(mContext, "/life/driving_restriction.json", map, callback);
	}

	/**
	 * 获取日出日落信息
	 */
	public static void getSunriseAndSunset(Context mContext, String locationId, int start, int days, BaseHttpCallback callback) {
		LogUtil.debug("AlcWeatherApiManager-->", "getSunriseAndSunset:" + locationId);
		Map<String, Object> map = buildCommonParams(mContext);
		map.put("location", locationId);
		map.put("start", start);
		map.put("days", days);
		//日出日落
		sendGet(mContext, "/geo/sun.json", map, callback);
	}

	/**
	 * 城市搜索
	 */
	public static void getLocationSearch(Context context, String query, BaseHttpCallback callback) {
		LogUtil.info("AlcWeatherApiManager-->getLocationSearch:" + query);
		Map<String, Object> map = buildCommonParams(context);
		// Search sends the query text under q; every other request identifies the city under
		// location.
		map.put("q", query);

		sendGet(context, "/location/search.json", map, callback);
	}

	public static Map<String, Object> buildCommonParams(Context mContext) {
		HashMap<String, Object> map = new HashMap<>();
		// Every request carries the same three values: the service key, a language tag from
		// WeatherUtils, and unit fixed to "c".
		map.put("key", ApiKeyProvider.getWeatherKey());
		map.put("language", WeatherUtils.getLanguageTag(mContext));
		map.put("unit", "c");
		return map;
	}

	/**
	 * 发起访问请求
	 */
	public static void sendGet(Context context, String urlSuffix, Map<String, Object> map, BaseHttpCallback callback) {
		// The suffix must begin with a slash because the base address does not end with one; for
		// example, "/weather/now.json" is appended directly after "/v3".
		HttpRequest.Builder bui = new HttpRequest.Builder("https://weather-api.example/v3" + urlSuffix).addParams(map);
		HttpRequestManager.getInstance(context).request(bui.build(), callback);
	}
}
