/*
 * JSON-backed record for a city in city management, holding its id, name, temperature range and
 * whether it is the located city. toBean and toJson convert it using the same five keys.
 */
package com.velviria.almanac.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import com.velviria.almanac.util.analytics.JsonUtils;

import org.json.JSONObject;

/**
 * 城市管理缓存 (特征城市以及城市切换）
 */
public class CityManagerItem extends AbsJsonable<CityManagerItem> {


	public String city;
	public int temMin;
	public int temMax;
	public boolean isLocation;
	public int id;

	@Override
	public CityManagerItem toBean(String json) {
		// Missing keys fall back to 0, an empty name or false. Returning this allows new
		// CityManagerItem().toBean(json) in one call; for example, {"city_id":5} gives id 5, city
		// "", temMin 0 and isLocation false.
		JSONObject o = str2Json(json);
		id = o.optInt("city_id");
		city = o.optString("city_name", "");
		temMin = o.optInt("city_tem_min");
		temMax = o.optInt("city_tem_max");
		isLocation = o.optBoolean("city_location", false);
		return this;
	}

	@Override
	public String toJson() {
		if (this == null) {
			return "";
		}

		JSONObject o = new JSONObject();
		// These keys must match the ones read in toBean so that a saved item parses back
		// unchanged.
		JsonUtils.put(o, "city_id", Integer.valueOf(id));
		JsonUtils.put(o, "city_name", city);
		JsonUtils.put(o, "city_tem_min", Integer.valueOf(temMin));
		JsonUtils.put(o, "city_tem_max", Integer.valueOf(temMax));
		JsonUtils.put(o, "city_location", Boolean.valueOf(isLocation));
		return o.toString();
	}

	@Override
	public String toString() {
		return "CityManagerItem{" +
				"city='" + city + '\'' +
				", temMin=" + temMin +
				", temMax=" + temMax +
				", isLocation=" + isLocation +
				", id=" + id +
				'}';
	}
}
