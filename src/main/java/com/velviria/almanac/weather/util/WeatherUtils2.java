/*
 * Static helpers for the weather module: they map weather codes to drawable resource IDs by name,
 * append units to readings, and keep weather state in one private SharedPreferences file named
 * "alc_weth". Stored state includes the followed-city list as a JSON object holding a "list"
 * array, per-city weather JSON under "alc_weth_datas_" plus the city ID, and the auto-update
 * settings. Every setter for update start time, end time, frequency, enabled status or widget
 * status then starts WethUpdateService with the auto-update action, so the service can pick up the
 * new value. convertLastDetail moves a detail blob stored under the older key layout into the
 * per-city entry and the city list.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WethAll;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.JsonUtils;
import com.velviria.almanac.weather.api.CityCacheManager;
import com.velviria.almanac.weather.bean.CityManagerItem;
import com.velviria.almanac.weather.service.WethRequestService;
import com.velviria.almanac.weather.service.WethUpdateService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils2 {
	
	/**
	 * Looks up a drawable at run time from the large widget prefix plus the code, so code "3"
	 * looks for alc_weather_widget_large_code_3. It returns 0 when the context or code is null or
	 * when no drawable has that name.
	 */
	public static int getWeatherWidgetLargeIcon(Context ctx, String code) {
		int id = 0;
		if (ctx == null || code == null) return id;
		String sicon = "alc_weather_widget_large_code_" + code;
		Resources resources = ctx.getResources();
		try {
			id = resources.getIdentifier(sicon, "drawable", ctx.getPackageName());
			if (id == 0) {
				String sicon2  = "alc_weather_widget_large_code_" + code;
				id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			String sicon2  = "alc_weather_widget_large_code_" + code;
			id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
		}
		return id;
	}
	
	/**
	 * Same name-based lookup with the small widget prefix; callers must treat 0 as no icon.
	 */
	public static int getWeatherWidgetSmallIcon(Context ctx, String code) {
		int id = 0;
		if (ctx == null || code == null) return id;
		String sicon = "alc_weather_widget_small_code_" + code;
		Resources resources = ctx.getResources();
		try {
			id = resources.getIdentifier(sicon, "drawable", ctx.getPackageName());
			if (id == 0) {
				String sicon2  = "alc_weather_widget_small_code_" + code;
				id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			String sicon2  = "alc_weather_widget_small_code_" + code;
			id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
		}
		return id;
	}
	
	/**
	 * Same lookup with the plain alc_weather_code_ prefix, returning 0 for a null argument or an
	 * unknown code.
	 */
	public static int getWeatherCodeIconId(Context ctx, String code) {
		int id = 0;
		if (ctx == null || code == null) return id;
			String sicon = "alc_weather_code_" + code;
			Resources resources = ctx.getResources();
			try {
				id = resources.getIdentifier(sicon, "drawable", ctx.getPackageName());
				if (id == 0) {
					String sicon2  = "alc_weather_code_" + code;
					id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				String sicon2  = "alc_weather_code_" + code;
				id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
			}
		return id;
	}
	
	/**
	 * Resolves exactly the same resource name as getWeatherCodeIconId, so both return the same ID
	 * for a given code.
	 */
	public static int getWeatherCodeDrawable(Context ctx, String code) {
		int id = 0;
		if (ctx == null || code == null) return id;
			String sicon = "alc_weather_code_" + code;
			Resources resources = ctx.getResources();
			try {
				id = resources.getIdentifier(sicon, "drawable", ctx.getPackageName());
				if (id == 0) {
					String sicon2  = "alc_weather_code_" + code;
					id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				String sicon2  = "alc_weather_code_" + code;
				id = resources.getIdentifier(sicon2, "drawable", ctx.getPackageName());
			}
		return id;
	}
	
	/**
	 * Plain concatenation with no number check or rounding; a null argument yields the text
	 * "null°C".
	 */
	public static String formatTemperature(String tem) {
		return tem+"°C";//°C
	}
	
	public static String formatHumidity(String humidity) {
		return humidity+"%";
	}
	
	public static String formatPressure(String pressure) {
		return pressure+"mb";
	}
	
	public static String formatWindSpeed(String speed) {
		return speed+"km/h";
	}
	
	/**
	 * Every key in this class lives in this one private file. Each write below uses commit(),
	 * which writes synchronously on the calling thread.
	 */
	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences("alc_weth", Context.MODE_PRIVATE);
	}

	/**
	 * 保存上一次请求的城市信息
	 */
	@Deprecated
	public static void saveLastCityInfo(Context ctx, CityInfo info) {
		// A null info is stored as an empty string rather than removing the key.
		String value = "";
		if (info != null) value = info.toJson();
		getPreferences(ctx).edit().putString("alc_weth_last_req_c", value).commit();
	}
	
	public static CityInfo getLastCityInfo(Context ctx) {
		// An empty or missing value yields null instead of a bean, and convertLastDetail relies on
		// that null check to decide whether a city is stored.
		String value = getPreferences(ctx).getString("alc_weth_last_req_c_auto", "");
		if (TextUtils.isEmpty(value)) return null;
		return new CityInfo().toBean(value);
	}

	public static void saveLastRequestTime(Context ctx, long time) {
		getPreferences(ctx).edit().putLong("alc_weth_last_req_t", time).commit();
	}

	/**
	 * 主要是保存上一次的详细天气信息
	 */
	@Deprecated
	public static void saveLastDetail(Context ctx, String detail) {
		getPreferences(ctx).edit().putString("alc_weth_last_detail", detail).commit();
	}
	
	/**
	 * Renames keys in the stored detail JSON: "twentyFour" to "twenty_four", "fiveDay" to
	 * "five_day", and "wind_direc" to "wind_direct" inside "current". It then stores the JSON per
	 * city and appends a CityManagerItem for that city. Last, it clears the old detail and
	 * last-city entries.
	 */
	public static void convertLastDetail(Context ctx) {
		// 获取旧的Detail数据
		String detail = getPreferences(ctx).getString("alc_weth_last_detail", null);
		// This early return keeps a second call from migrating again, because the end of the
		// method stores an empty string under this key.
		if (TextUtils.isEmpty(detail)) return;
		// 将Json的一些key 重置为新的
		JSONObject obj = JsonUtils.parseObject(detail);
		// The array is taken out and put back under the snake_case name; its content is not
		// changed.
		JSONArray twentyFour = obj.optJSONArray("twentyFour");
		obj.remove("twentyFour");
		JsonUtils.putValue(obj, "twenty_four", twentyFour);
		
		JSONArray fiveDay = obj.optJSONArray("fiveDay");
		obj.remove("fiveDay");
		JsonUtils.putValue(obj, "five_day", fiveDay);
		
		// Precondition: the detail must contain a "current" object, since optJSONObject returns
		// null when the key is missing and the next line dereferences the result.
		JSONObject current = obj.optJSONObject("current");
		String direct = current.optString("wind_direc");
		current.remove("wind_direc");
		JsonUtils.putValue(current, "wind_direct", direct);
		
		
		obj.remove("current");
		JsonUtils.putValue(obj, "current", current);
		
		String json = obj.toString();
		
		// 解析对象
		WethAll all = new WethAll().toBean(json);
		// 将Detail保存的数据移动到指定位置 alc_weth_datas_<ID>
		saveWeatherData(ctx, json, all.getCityId());
		// 创建CityManagerItem
		CityManagerItem item = new CityManagerItem();
		// The city ID from the parsed bean keys both the stored weather data and the list entry,
		// which links the two.
		item.id = all.getCityId();
		item.temMin = all.current.getTempMin();
		item.temMax = all.current.getTempMax();
		item.city = all.getCity();
		// The item is marked as a location city when a last-city record can be read. This must run
		// before saveLastCityInfo(ctx, null) clears that record below.
		item.isLocation = getLastCityInfo(ctx) != null;
		// 将城市添加到CityList
		addCityItem(ctx, item);
		// 将City 的数据放到CityDataKey中
		saveWeatherData(ctx, json, item.id);
		// 因为重置了，就直接删除上一次的信息
		saveLastDetail(ctx, "");
		saveLastCityInfo(ctx, null);
	}
	
	public static void saveWeatherData(Context ctx, String detail, int id) {
		getPreferences(ctx).edit().putString("alc_weth_datas_"+id, detail).commit();
	}
	
	/**
	 * 将CityItem添加到最新记录中
	 */
	public static void addCityItem(Context ctx, CityManagerItem item) {
		// Appends without checking for an existing entry with the same id, so adding a city twice
		// leaves two entries.
		List<CityManagerItem> list = getCityList(ctx);
		list.add(item);
		saveCityList(ctx, list);
	}
	
	/**
	 * 将CityItemList转化成Json，然后保存到本地
	 */
	public static void saveCityList(Context ctx, List<CityManagerItem> list) {
		// 生成List Json
		JSONArray jsonList = new JSONArray();
		// An item whose toJson text fails to parse is logged and left out, so the saved list can
		// be shorter than the input.
		for (CityManagerItem item : list) {
			try {
				JSONObject obj = new JSONObject(item.toJson());
				jsonList.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 整理Item Json
		JSONObject obj = new JSONObject();
		// Wrapping the array in an object under "list" is the layout that getCityList reads back.
		JsonUtils.putValue(obj, "list", jsonList);
		
		// 保存
		getPreferences(ctx).edit().putString("alc_weth_city_list", obj.toString()).commit();
	}
	
	/**
	 * 获取缓存的城市列表，要得到CityInfo还需要根据ID获取
	 */
	public static List<CityManagerItem> getCityList(Context ctx) {
		// Always returns a new mutable list, empty when nothing is stored, so addCityItem can
		// append to it.
		List<CityManagerItem> list = new ArrayList<CityManagerItem>();
		String json = getPreferences(ctx).getString("alc_weth_city_list", null);
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj = JsonUtils.parseObject(json);
			// Precondition: the stored object must contain a "list" array. Each element is read
			// back as a string and rebuilt through CityManagerItem.toBean.
			JSONArray jsonList = obj.optJSONArray("list");
			for (int i=0; i<jsonList.length(); i++) {
				list.add(new CityManagerItem().toBean(jsonList.optString(i)));
			}
		}
		return list;
	}
	
	/**
	 * Starts one request per city returned by CityCacheManager.loadCities, passing the city name
	 * with the same action and bundle to each. Nothing is started when that list is empty.
	 */
	public static void requestWeatherUpdate(Context context, String action, Bundle data) {
		// 获取全部数据列表：关注的城市，天气缓存以城市名为键，每个城市请求一次
		for (CityInfo item : CityCacheManager.loadCities(context)) {
			// 然后请求服务器，处理更新逻辑
			WethRequestService.startUpdateWithAction(context, item.city, data, action);
		}
	}
	
	/**
	 * 保存开始更新时间
	 * @param time 格式为毫秒
	 */
	public static void saveUpdateStartTime(Context ctx, long time) {
		getPreferences(ctx).edit().putLong("alc_weth_update_s_time", time).commit();
		startAutoUpdateService(ctx);
	}
	
	/**
	 * 获取更新开始时间 默认为：2015/4/23 08:00
	 */
	public static long getUpdateStartTime(Context ctx) {
		// The default applies only when no start time has been saved, and it is a fixed
		// millisecond instant.
		return getPreferences(ctx).getLong("alc_weth_update_s_time", 1429747200000L);
	}
	
	/**
	 * 保存停止更新时间
	 * @param time 格式为毫秒
	 */
	public static void saveUpdateEndTime(Context ctx, long time) {
		getPreferences(ctx).edit().putLong("alc_weth_update_e_time", time).commit();
		startAutoUpdateService(ctx);
	}
	
	/**
	 * 获取更新停止时间 默认为：2015/4/23 22:00
	 */
	public static long getUpdateEndTime(Context ctx) {
		return getPreferences(ctx).getLong("alc_weth_update_e_time", 1429797600000L);
	}
	
	public static void startAutoUpdateService(Context ctx) {
		Intent intent = new Intent(ctx, WethUpdateService.class);
		// The service receives this action string on the intent, and KeyboardUtil.startService
		// performs the start.
		intent.setAction("oms.mmc.almanac.ACTION_WETH_AUTO_UPDATE");
		
		KeyboardUtil.startService(ctx, intent);
	}
	
	
	/*
	 * 频率序号对应的小时数：
	 * 0 -> 1, 1 -> 3, 2 -> 6, 3 -> 12, 4 -> 24, 其他 -> 3
	 */
	public static int getUpdateIntervalHours(int index) {
		// Index 1 falls to the final else, as does any value other than 0, 2, 3 or 4, including
		// the -1 from getUpdateFrequency. All of these give 3 hours, and the initial 1 is always
		// overwritten.
		int hour = 1;
		if (index == 0) hour = 1;
		else if (2 == index) hour = 6;
		else if (3 == index) hour = 12;
		else if (4 == index) hour = 24;
		else hour = 3;
		return hour;
	}
	
	/**
	 * 获取上次更新频率
	 */
	public static int getUpdateFrequency(Context ctx) {
		// A value of -1 means no frequency has been saved yet.
		return getPreferences(ctx).getInt("alc_weth_update_frequency", -1);
	}
	
	public static void saveUpdateFrequency(Context ctx, int fq) {
		getPreferences(ctx).edit().putInt("alc_weth_update_frequency", fq).commit();
		startAutoUpdateService(ctx);
	}
	
	/**
	 * 保存更新状态 允许更新:true 禁止更新:false
	 * @param status
	 */
	public static void saveUpdateStatus(Context ctx, boolean status) {
		getPreferences(ctx).edit().putBoolean("alc_weth_update_status", status).commit();
		startAutoUpdateService(ctx);
	}

	/**
	 * 获取更新状态 允许更新:true 禁止更新:false
	 */
	public static boolean getUpdateStatus(Context ctx) {
		return getPreferences(ctx).getBoolean("alc_weth_update_status", true);
	}
	
	/**
	 * 重置更新设置
	 */
	public static void resetUpdateSettings(Context ctx) {
		// Frequency index 1 maps to 3 hours in getUpdateIntervalHours. Each of the three saves
		// starts the update service again, so resetting triggers three starts.
		saveUpdateFrequency(ctx, 1);
		// Start and end are built on today's date in the default time zone, at hour 8 and hour 22.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		saveUpdateStartTime(ctx, cal.getTimeInMillis());
		
		// Reusing the same Calendar keeps the end time on the same day as the start.
		cal.set(Calendar.HOUR_OF_DAY, 22);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		saveUpdateEndTime(ctx, cal.getTimeInMillis());
	}
	
	public static void saveWidgetStatus(Context ctx, boolean hasWidget) {
		getPreferences(ctx).edit().putBoolean("alc_weth_widget_status", hasWidget).commit();
		startAutoUpdateService(ctx);
	}
	
	public static boolean getWidgetStatus(Context ctx) {
		return getPreferences(ctx).getBoolean("alc_weth_widget_status", false);
	}
	
	/**
	 * Buckets a count into steps of 50 up to 200, then 201 to 300 and 301 to 500, and returns the
	 * bucket zero-based. For example, 120 gives 120/50 = 2, the remainder 20 raises it to 3, and
	 * the result is 2. Both 0 and 50 give 0. Above 500 no branch matches, so index stays 1 and the
	 * result is 0.
	 */
	public static int getUpdateCountIndex(int totalCount) {
		int index = 1;
		if (0 == totalCount) {
			index = 1;
		} else if (totalCount <= 200) {
			index = totalCount/50;
			if (totalCount%50 != 0) index++;
		} else if (totalCount > 200 && totalCount <= 300) {
			index = 5;
		} else if (totalCount > 300 && totalCount <= 500) {
			index = 6;
		}
		return index-1;
	}
	
	// =============================================================
	// 定时器控制方法
	// =============================================================
	/**
	 * 通知更新更新间隔
	 */
	private static final int NOTIFY_UPDATE_INTERVAL = 60 * 60;// 1小时
	
	/**
	 * 通知更新时间检查
	 */
	public static boolean isNotificationUpdateDue(Context context) {
		// The interval is 3600 seconds. A true result also stamps the current time, so repeated
		// calls return true at most once within the hour.
		return isTimestampExpired(context, "alc_weth_noti_update_time", NOTIFY_UPDATE_INTERVAL);
	}
	
	/**
	 * 保存通知更新完成时间
	 */
	public static void saveNotificationUpdateTime(Context ctx, long time) {
		// The time must be in seconds, to match what isTimestampExpired compares and writes.
		saveTimestamp(ctx, "alc_weth_noti_update_time", time);
	}
	
	
	// =================================================================
	// 定时器控制方法
	// =================================================================
	/**
	 * 检查距上次时间戳是否已超过间隔（秒），超过则把时间戳更新为当前时间
	 */
	public static boolean isTimestampExpired(Context context, String key, int interval) {
		// A missing key reads as 0, so the first check for a key is always expired and records the
		// time.
		long timestamp = getTimestamp(context, key);
		long currTime = System.currentTimeMillis()/1000;
		// Times are compared in seconds. With a stored 1000 and a current 4700, the gap is 3700 >
		// 3600, so the result is expired. Because of Math.abs, a stored time more than the
		// interval in the future also counts as expired.
		boolean expired = Math.abs(timestamp - currTime) > interval;
		
		if (expired) saveTimestamp(context, key, currTime);
		return expired;
	}
	
	/**
	 * 获取时间戳
	 */
	public static long getTimestamp(Context context, String key) {
		LogUtil.e("[wethUtils][timestamp] key = " + key);
		return getPreferences(context).getLong(key, 0);
	}
	
	/**
	 * 保存时间戳
	 */
	public static void saveTimestamp(Context context, String key, long timestamp) {
		LogUtil.e("[wethUtils][timestamp] key = " + key + ", timestamp = " + timestamp);
		getPreferences(context).edit().putLong(key, timestamp).commit();
	}
}
