/*
 * Generic base for weather payloads that carry a city id, a city name and an update time. T is the
 * subclass's own type, so toBean can return it. toBean reads, and toJson writes, city_id, city and
 * update_at, and WethAll builds on both.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import com.velviria.almanac.util.analytics.JsonUtils;

public class WethDetail<T> extends AbsJsonable<T> {
	
	public int cityId;
	public String city;
	public long update;
	
	public int getCityId(){
		return cityId;   
	}
	
	public String getCity(){
		return city;
	}
	
	public long getUpdate(){
		return update;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T toBean(String json){
		JSONObject jsonObj = str2Json(json);
		cityId = jsonObj.optInt("city_id");
		city = jsonObj.optString("city", "");
		update = jsonObj.optLong("update_at");
		// Unchecked cast: a subclass must pass itself as T, as WethAll does, or a caller expecting
		// T gets a ClassCastException.
		return (T)this;
	}

	@Override
	public String toJson() {
		if (this != null) {
			JSONObject jsonObj = new JSONObject();
			JsonUtils.put(jsonObj, "city_id", cityId);
			JsonUtils.put(jsonObj, "city", city);
			JsonUtils.put(jsonObj, "update_at", update);
			return jsonObj.toString();
		}

		return null;
	}

    @Override
	public String toString() {
		return "WethDetail{" +
				"cityId=" + cityId +
				", city='" + city + '\'' +
				", update='" + update + '\'' +
				'}';
	}
}
