/*
 * Keeps the last known location as a JSON string in this app's private SharedPreferences file
 * "location_cached", under the key "alc_location_cached". Subclasses call cacheLocation after a
 * fix and read the JSON back through loadCachedLocationJson and parseLocationJson.
 * notifyLocationResult reports a result in two ways: first a broadcast limited to this package,
 * then a direct call to each registered LocationCallback. isRunning tells whether a non-empty
 * cached location exists. The listener list is guarded by a static lock that every instance
 * shares.
 */
package com.velviria.almanac.weather.lbs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.core.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.context.ContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位客户端基类
 */
public abstract class CachedLocationClient extends ContextHolder implements CommonData, ILocationClient {

	private static final int[] LOCK = new int[]{};

	private String cachedJson = null;
	private List<LocationCallback> listeners = new ArrayList<LocationCallback>();

	/**
	 * 缓存定位信息到本地, 以便于其他地方直接读取
	 *
	 * @param location 定位信息
	 */
	public void cacheLocation(ILocation location) {
		// The JSON keys come from the ILocation implementation, and subclasses must read the same
		// keys back in getLocation. A null JSON is skipped, so the previous cache stays in place.
		JSONObject json = location.toJson();

		if (json != null) {
			String jsonString = json.toString();
			AppLogger.d("Weather.LBScache location, json=>> " + jsonString);

			//存到本地以方别处获取
			saveLocationJson(jsonString);
		}
	}

	/**
	 * 保存定位的json, 默认使用SharePreferences, 但也可以自定义实现, 比如保存到数据库等.
	 *
	 * @param json 定位信息
	 */
	protected void saveLocationJson(String json) {
		// commit writes synchronously on the calling thread. Overriding methods must keep this
		// key, or loadCachedLocationJson will find nothing.
		getPreferences(getContext()).edit().putString("alc_location_cached", json).commit();
		AppLogger.d("Weather.LBScache location, success!");
	}

	/**
	 * 加载已缓存的定位信息
	 */
	protected final String loadCachedLocationJson() {
		// Returns null when nothing has been saved yet. This method is final, so an override of
		// saveLocationJson that stores elsewhere is not read back through it.
		return getPreferences(getContext()).getString("alc_location_cached", null);
	}

	/**
	 * 把已经缓存的定位json转成json对象, 默认是{@link JSONObject}, 但你可以自定义.
	 *
	 * @param cacheJson 已经缓存的定位json
	 * @return 定位对象
	 */
	protected JSONObject parseLocationJson(String cacheJson) {
		try {
			// Malformed JSON returns null. Callers treat a null result the same as having no
			// cache.
			return new JSONObject(cacheJson);
		} catch (JSONException e) {
		}
		return null;
	}

	@Override
	public boolean isRunning() {
		// The result reflects only whether a non-empty cached JSON is stored, not whether a
		// location request is active.
		boolean isRunning = false;

		String cachedJson = loadCachedLocationJson();
		if (!TextUtils.isEmpty(cachedJson)) {
			isRunning = true;
		}

		LogUtil.e("Weather.LBScache location, isCached=>> " + isRunning);

		return isRunning;
	}

	protected SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("location_cached", Context.MODE_PRIVATE);
	}

	protected final void notifyLocationResult(Context context, ILocation location, ILocationClient.RESULT result) {
		// The broadcast goes out before any callback runs.
		sendLocationBroadcast(context, location, result);

		// Iterates over a copy, so a callback can add or remove listeners while the results are
		// being delivered.
		for (LocationCallback listener : new ArrayList<LocationCallback>(getListeners())) {
			listener.onLocated(location, result);
		}
	}

	public static void sendLocationBroadcast(Context context, ILocation location, ILocationClient.RESULT result) {
		Intent broadcast = new Intent("oms.mmc.almanac.ACTION_LOCATION_UPDATE");
		// setPackage limits delivery to receivers in this app's own package.
		broadcast.setPackage(context.getPackageName());
		broadcast.putExtra("alc_location_rsult", result);
		// The result extra is always set, but the location extra is set only when a location
		// exists. Receivers must handle the case where it is missing.
		if (location != null) {
			broadcast.putExtra("alc_location_extra", location);
			LogUtil.e("Weather.LBSbroadcast location changed, location=>> " + location.toString());
		}
		context.sendBroadcast(broadcast);
	}

	@Override
	public void addListener(LocationCallback listener) {
		synchronized (LOCK) {
			// Null and duplicate listeners are ignored, so each callback is notified at most once
			// per result.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeListener(LocationCallback listener) {
		synchronized (LOCK) {
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Returns the live list, not a copy. Callers that iterate it should copy it first, as
	 * notifyLocationResult does.
	 */
	protected List<LocationCallback> getListeners() {
		return listeners;
	}
}
