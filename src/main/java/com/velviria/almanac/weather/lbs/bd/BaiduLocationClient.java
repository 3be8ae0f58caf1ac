/*
 * Gets a location from the Baidu location SDK, fills in city details through a city search, then
 * caches the result and notifies listeners. start sends a single request with a fixed set of
 * options. onReceiveLocation stops the SDK client and takes one of two paths. If the fix has a
 * city, it searches by the coordinate pair. Otherwise it asks the position API for a position id
 * and searches by that id. resolveCityAndNotify completes both paths: it merges the first matching
 * city, stores the location, and reports SUCCESS or FAIL to the listeners. getLocation rebuilds a
 * location from the cached JSON.
 */
package com.velviria.almanac.weather.lbs.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo2;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.weather.lbs.CachedLocationClient;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位客户端
 */
public class BaiduLocationClient extends CachedLocationClient implements BDLocationListener {

	private LocationClient locationClient;

	private String coorType = "";
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Battery_Saving;
	private int scanSpan = 500;
	private boolean needAddress = true;

	/**
	 * 是否正在请求定位，true 是。防止在locationclient的start方法内，多次调用，造成onReceiveLocation的多次响应。
	 */
	private boolean requesting = false;

	@Override
	public void init(Context context) {
		// Creates the SDK client only once. It uses the holder's own context, not the context
		// argument. start calls the client without a check, so init must run first.
		if (locationClient == null) {
			AppLogger.d("Weather.LBSbd location client initing...");
			locationClient = new LocationClient(getContext());
			locationClient.registerLocationListener(this);
		}
	}

	@Override
	public void start(Context context) {
		// Skips the request if the SDK client is already started or a request is already pending.
		// Otherwise a second callback could fire for the same request.
		if (!locationClient.isStarted() && !requesting) {
			requesting = true;
			AppLogger.d("Weather.LBSrequestLocationUpdate");
			LocationClientOption option = new LocationClientOption();
			// 设置定位的模式, 仅用GPS, 仅用网络, 通用
			option.setLocationMode(locationMode);
			option.setCoorType(coorType);
			option.setScanSpan(scanSpan);
			option.setIsNeedAddress(needAddress);
			option.setTimeOut(10 * 1000); // 10 secondes
			locationClient.setLocOption(option);
			locationClient.start();
		} else {
			AppLogger.d("Weather.LBSalready requesting..");
		}
	}

	@Override
	public ILocation getLocation() {
		// Rebuilds the location from the keys written by MmcBDLocation.toJson. With org.json's opt
		// methods, a missing string key becomes "" and a missing number becomes NaN.
		String cachedJson = loadCachedLocationJson();
		if (!TextUtils.isEmpty(cachedJson)) {
			JSONObject json = parseLocationJson(cachedJson);
			if (json != null) {
				String cityId = json.optString("city_id");
				double latitude = json.optDouble("latitude");
				double longitude = json.optDouble("longitude");
				String province = json.optString("province");
				String city = json.optString("city");
				String street = json.optString("street");
				String code = json.optString("country_code");
				return new MmcBDLocation(latitude, longitude, province, city, street, code, cityId);
			}
		}
		return null;
	}

	@Override
	public void onReceiveLocation(final BDLocation receivedLocation) {
		// Stops the SDK client after every callback. Because of this, isStarted is false again and
		// a later start can send a new request.
		locationClient.stop();
		if (receivedLocation != null && !TextUtils.isEmpty(receivedLocation.getCity())) {
			MmcBDLocation location = new MmcBDLocation(receivedLocation);

			AppLogger.d("Weather.LBS BDLocation=>>" + receivedLocation);
			AppLogger.d("Weather.LBS location=>>" + location);

			final double lon = receivedLocation.getLatitude();
			final double lat = receivedLocation.getLongitude();

			// The constructor that takes a BDLocation leaves the city id and country code unset.
			// Both are filled in here, the country code from the device locale.
			location.setCityId(receivedLocation.getCityCode());
			location.setCity(receivedLocation.getCity().replace("", ""));
			location.setCode(getContext().getResources().getConfiguration().locale.getCountry());
			location.setProvince(receivedLocation.getProvince());


			// fromServer is false, so if the city search fails, this Baidu location is still
			// cached and sent with FAIL.
			resolveCityAndNotify(false, lon + ":" + lat, location);

		} else { // 百度定位失败, 改用接口获取位置
			AppLogger.d("Weather.LBSonReceiveLocation, location is null, so break.");

			// Runs when there is no fix or the fix has no city. The outcome arrives later, in this
			// callback.
			ApiHelper.fetchPosition(getContext(), new BaseHttpCallback(getContext()) {
				@Override
				public void onSuccess(String response) {
					if (TextUtils.isEmpty(response)) {
						notifyLocationResult(BaiduLocationClient.this.getContext(), null, ILocationClient.RESULT.FAIL);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String posid = jsonObject.optString("posid");

							// An empty response or a missing posid ends the attempt with FAIL and
							// a null location. A JSON parse error is only printed, and no listener
							// is notified.
							if (TextUtils.isEmpty(posid)) {
								notifyLocationResult(BaiduLocationClient.this.getContext(), null, ILocationClient.RESULT.FAIL);
							} else {
								MmcBDLocation location = receivedLocation != null ? new MmcBDLocation(receivedLocation)
										: new MmcBDLocation(0, 0, null, null, null, null, null);
								resolveCityAndNotify(true, posid, location);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		// Reset as soon as onReceiveLocation runs, including on the path where the position API
		// call is still pending.
		requesting = false;
	}

	private void resolveCityAndNotify(final boolean fromServer, String cityCode, final MmcBDLocation location) {
		WeatherDataManager.getInstance(getContext().getApplicationContext()).searchCity(cityCode, new WeatherCallbacks.CitySearchCallback() {

			@Override
			public void onCitiesLoaded(List<CityInfo2> data) {

				// The first match overrides the city id and name. An empty list keeps the existing
				// values, and the result is still stored and reported as SUCCESS.
				if (!data.isEmpty()) {
					CityInfo2 info = data.get(0);
					location.setCityId(info.id);
					location.setCity(info.name);
				}
				cacheLocation(location);
				notifyLocationResult(getContext(), location, ILocationClient.RESULT.SUCCESS);
			}

			@Override
			public void onError(HttpError error) {
				// On the position-API path, the location is only a placeholder, so nothing is
				// cached and listeners receive null.
				if (fromServer) {
					notifyLocationResult(getContext(), null, ILocationClient.RESULT.FAIL);
				}else {
					cacheLocation(location);
					notifyLocationResult(getContext(), location, ILocationClient.RESULT.FAIL);
				}
			}
		});
	}
}
