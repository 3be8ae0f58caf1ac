/*
 * Keeps the user's list of saved cities in the SharedPreferences file alc_weather_city_manager, as
 * a single JSON array under city_cache_key whose elements are the JSON strings from
 * CityInfo.toJson. City names are stored in simplified characters and turned into traditional
 * characters on load when LanguageUtils reports code 1, so every write converts them to simplified
 * first. loadCities seeds the list from the current location when nothing has been saved. addCity
 * appends a city unless its cityId is already present, saveAllCities replaces the whole list in
 * the given order, and removeCity drops entries by name but never empties a one-city list.
 */
package com.velviria.almanac.weather.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.util.alc.LanguageUtils;
import oms.mmc.util.ChineseConverter;
import com.velviria.almanac.weather.lbs.LocationClientManager;
import com.velviria.almanac.weather.util.WeatherCache;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p/>
 * 用于城市缓存的管理
 */
public class CityCacheManager extends WeatherCache {


	/**
	 * 加载城市
	 */
	public static List<CityInfo> loadCities(Context c) {
		List<CityInfo> list = new ArrayList<>();

		SharedPreferences p = getPreferences(c);
		String cityJson = p.getString("city_cache_key", null);
		int languageCode = LanguageUtils.getLanguageCode(c);
		if (cityJson == null) {
			ILocation locationCity = LocationClientManager.getInstance(c).getLocation();
			if (locationCity != null && locationCity.isValid()) {
				CityInfo cityLocationIn = new CityInfo(locationCity);
				// Saved before the conversion, so the stored name is simplified (addCity has
				// already changed cityLocationIn.city) and only the returned object gets
				// traditional characters.
				addCity(c, cityLocationIn);
				if (languageCode == 1)//台湾需要繁体中文名称

				{
					cityLocationIn.city = ChineseConverter.toTraditional(cityLocationIn.city);
				}
				list.add(cityLocationIn);
			}
			// When nothing is saved and no valid location is available, the result is empty and
			// nothing is written.
			return list;
		}

		try {
			JSONArray array = new JSONArray(cityJson);
			for (int i = 0; i < array.length(); i++) {
				String cityJsonIn = array.getString(i);
				CityInfo cityInfo = new CityInfo().toBean(cityJsonIn);
				if (cityInfo != null) {
					if (languageCode == 1)//台湾需要繁体中文名称
					{
						cityInfo.city = ChineseConverter.toTraditional(cityInfo.city);
					}
					LogUtil.info("[city name]:" + cityInfo.city + " 语言代号:" + languageCode);
					list.add(cityInfo);
				}
			}

		} catch (JSONException e) {
			// A parse failure returns whatever cities were added before it, which may be none.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 添加城市
	 */
	public static void addCity(Context c, CityInfo info) {
		SharedPreferences p = getPreferences(c);
		String cityJson = p.getString("city_cache_key", null);
		JSONArray array;
		try {
			if (cityJson == null) {
				array = new JSONArray();
			} else {
				array = new JSONArray(cityJson);
			}
			if (LanguageUtils.getLanguageCode(c) == 1)//台湾需要繁体中文名称
			{
				// This changes the caller's object even when the city turns out to be a duplicate
				// below.
				info.city = ChineseConverter.toSimplified(info.city);
			}
			boolean b = false;
			for (int i = 0; i < array.length(); i++) {
				String json = array.getString(i);
				CityInfo cityInfo = new CityInfo().toBean(json);
				// Duplicates are found by cityId alone, so an entry with the same id but a
				// different name is still treated as a duplicate and not added.
				if (cityInfo.cityId.equals(info.cityId)) {
					b = true;
				}
			}
			if (b) {
				return;
			}
			array.put(info.toJson());
			p.edit().putString("city_cache_key", array.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存所有的城市（包含顺序）
	 */
	public static void saveAllCities(Context c, List<CityInfo> items) {
		SharedPreferences p = getPreferences(c);

		JSONArray array = new JSONArray();
		try {
			int languageCode = LanguageUtils.getLanguageCode(c);
			for (int i = 0; i < items.size(); i++) {
				CityInfo cityInfo = items.get(i);

				if (cityInfo != null) {
					if (languageCode == 1)//台湾需要繁体中文名称
					{
						cityInfo.city = ChineseConverter.toSimplified(cityInfo.city);
					}

					array.put(cityInfo.toJson());
				}
			}
			// The empty string is written first, but the second apply leaves the array as the
			// final value.
			p.edit().putString("city_cache_key", "").apply();
			LogUtil.info("[saveAllCitys]:" + array.toString());
			p.edit().putString("city_cache_key", array.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void removeCity(Context c, CityInfo info) {
		SharedPreferences p = getPreferences(c);
		String cityJson = p.getString("city_cache_key", null);
		if (cityJson == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(cityJson);
			JSONArray array1 = new JSONArray();
			// A list holding a single city is never emptied; the call returns without any change.
			if (array.length() == 1) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				String cityJsonIn = array.getString(i);
				CityInfo cityInfo = new CityInfo().toBean(cityJsonIn);
				// Matching is by city name, not cityId, so every saved entry with that name is
				// removed.
				if (!cityInfo.city.equals(info.city)) {
					array1.put(cityJsonIn);
				}
			}
			p.edit().putString("city_cache_key", array1.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SharedPreferences getPreferences(Context c) {
		return c.getSharedPreferences("alc_weather_city_manager", Context.MODE_PRIVATE);
	}
}
