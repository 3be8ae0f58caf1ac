/*
 * Supplies weather data for a city (current conditions, daily and hourly forecasts, alarms, air
 * quality, life suggestions, driving restrictions and sun times) and a city search. For each kind,
 * a get method either forces a network request or runs a fetch. The fetch first delivers any
 * cached copy and stops if WeatherCache reports that copy still valid. Otherwise it asks the
 * shared AlcNetWorkFailFilter whether that cache key may use the network. The request methods
 * parse the raw JSON with GsonHelper, hand the first result to the callback, store the raw
 * response under the city and key, and report success or failure per key to both EventTracker and
 * the filter. The read methods rebuild objects from those stored responses, so one non-forced call
 * can reach a callback twice: first with cached data, then with fresh data.
 */
package com.velviria.almanac.weather.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse.AirResult;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.SunTime;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse.WeatherResult;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.AirResultCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.AqiResultCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.CitySearchCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.DailyListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.ForecastCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.HourlyListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.ItemListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.LimitCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.NewsListCallback;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.system.AppContextHolder;
import com.velviria.almanac.weather.api.AlcNetWorkFailFilter;
import com.velviria.almanac.weather.api.AlcWeatherApiManager;
import com.velviria.almanac.weather.bean.DrivingRestrictionData;
import com.velviria.almanac.weather.bean.DrivingRestrictionData.RestrictionResult;
import com.velviria.almanac.weather.bean.HourlyData;
import com.velviria.almanac.weather.bean.HourlyData.HourlyResult;
import com.velviria.almanac.weather.bean.LifeSuggestionData;
import com.velviria.almanac.weather.bean.LifeSuggestionData.SuggestionResult;
import com.velviria.almanac.weather.bean.SunData;
import com.velviria.almanac.weather.bean.SunData.SunResult;
import com.velviria.almanac.weather.bean.WeatherAlarmsData;
import com.velviria.almanac.weather.bean.WeatherAlarmsData.AlarmResult;
import com.velviria.almanac.weather.bean.WeatherDaliyData;
import com.velviria.almanac.weather.bean.WeatherDaliyData.DailyResult;
import com.velviria.almanac.weather.bean.WeatherNowData;
import com.velviria.almanac.weather.util.GsonHelper;
import com.velviria.almanac.weather.util.WeatherCache;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.AppLogger;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;

import java.util.List;

import oms.mmc.util.LogUtil;

/**
 * Normally used through getInstance, but the constructor is public, so each separate instance
 * built with it gets its own failure filter.
 */
public class WeatherDataManager {
	/**
	 * Taken from AppContextHolder in the constructor. It is not the Context handed to getInstance,
	 * so every instance works on the same holder context.
	 */
	private Context                 context;
	private static WeatherDataManager instance;
	/**
	 * Gate for network requests, keyed by WeatherUtils.CacheKey. Every request path except
	 * searchCity calls resetOne on success and recordFailure on error for its own key, and fetch
	 * methods ask canAccessNetwork for that key before requesting.
	 */
	private        AlcNetWorkFailFilter networkFailFilter;

	/**
	 * Synchronized so that two threads calling this for the first time cannot both create an
	 * instance. The context argument is ignored because the constructor reads its context from
	 * AppContextHolder.
	 */
	public static synchronized WeatherDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherDataManager();
		}
		return instance;
	}

	public WeatherDataManager() {
		context = AppContextHolder.getInstance().getContext();
		networkFailFilter = new AlcNetWorkFailFilter(context);
		// Whatever per-key state the filter holds is cleared when a manager is built, so the first
		// fetches after construction are not blocked by it.
		networkFailFilter.resetAll();
	}

	/**
	 * With force set, the cache, its validity check and the failure filter are all bypassed. The
	 * where label is fixed to RequestMode.none and only ends up as the suffix of the analytics
	 * tag.
	 */
	public void getWeatherNow(boolean force, String cityName, final AirResultCallback callback) {
		if (force) {
			requestWeatherNow(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchWeatherNow(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	/**
	 * The cached copy is delivered before the validity check, so a caller sees stored data at once
	 * even when a network request follows. If the filter blocks the network, onError is sent only
	 * when nothing was cached, so a caller already holding stale data gets no error. When cache is
	 * null, the callback is used without a null check on this path.
	 */
	public void fetchWeatherNow(final String cityName, final String where, final AirResultCallback callback) {
		final WeatherResult cache = readCachedWeatherNow(cityName);
		if (cache != null && callback != null) {
			callback.onResultLoaded(cache);
		}

		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.weather_now.name())) {
			LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherNowData cache:" + where);
			return;
		}
		// Reached only when the cache is missing or no longer valid, so the filter decides between
		// a request and giving up.
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.weather_now)) {
			if (cache == null) {
				callback.onError(null);
			}
			return;
		}
		LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherNowData where:" + where);
		requestWeatherNow(cityName, where, callback);
	}

	private void requestWeatherNow(final String cityName, final String where, final AirResultCallback callback) {
		// The label joined with where gives a tag; success and failure for the same call are
		// tracked under the same tag.
		final String tag = "实况天气_" + where;
		AlcWeatherApiManager.getWeatherNow(context, cityName, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				// An empty body is reported as a null result through onResultLoaded, not as an
				// error. The daily and hourly paths send onError in the same case.
				if (TextUtils.isEmpty(response)) {
					callback.onResultLoaded(null);
					return;
				}
				WeatherResponse result = GsonHelper.fromJson(response, WeatherResponse.class);
				if (result == null) {
					callback.onResultLoaded(null);
					AppLogger.e("WeatherNowData mDatas is null !");
					return;
				}
				List<WeatherResult> weatherResults = result.results;
				// The response is cached and delivered only when results has at least one entry.
				// With an empty list the callback receives nothing, yet the lines below still
				// track success and reset the filter.
				if (weatherResults != null && weatherResults.size() > 0) {
					WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.weather_now.name());
					callback.onResultLoaded(weatherResults.get(0));
				}
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.weather_now);
			}

			@Override
			public void onError(HttpError error) {
				// Runs BaseHttpCallback's own error handling first. This path then passes null to
				// the caller instead of the HttpError.
				super.onError(error);
				callback.onError(null);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_now);
			}
		});
	}

	/**
	 * Unlike the other get methods, this one takes where from the caller, so the daily analytics
	 * tag can name the calling screen.
	 */
	public void getWeatherDaily(boolean force, String cityName, String where, final DailyListCallback callback) {
		if (force) {
			requestWeatherDaily(cityName, where, callback);
		} else {
			fetchWeatherDaily(cityName, where, callback);
		}
	}

	public void fetchWeatherDaily(final String cityName, final String where, final DailyListCallback callback) {
		final List<WeatherDaliy> daliys = readCachedDaily(cityName);
		if (daliys != null && callback != null) {
			callback.onDailyLoaded(daliys);
		}

		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.weather_daily.name())) {
			LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherDaily15Data cache:" + where);
			return;
		}
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.weather_daily)) {
			if (daliys == null) {
				callback.onError(null);
			}
			return;
		}

		LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherDaily15Data where:" + where);
		requestWeatherDaily(cityName, where, callback);
	}

	private void requestWeatherDaily(final String cityName, final String where, final DailyListCallback callback) {
		final String tag = "15天_" + where;
		// The numbers 0 and 14 are passed unchanged to AlcWeatherApiManager.getWeatherDaily
		// together with the city name.
		AlcWeatherApiManager.getWeatherDaily(context, cityName, 0, 14, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				// Every parsing stage below sends onError(null) and returns before saveCache. A
				// malformed response therefore never overwrites the stored copy, and the filter is
				// neither reset nor charged with a failure.
				if (TextUtils.isEmpty(response)) {
					AppLogger.d("AlcWeatherDataManager WeatherDaliyData: get mDatas fail! error info:" + response);
					callback.onError(null);
					return;
				}
				WeatherDaliyData root = GsonHelper.fromJson(response, WeatherDaliyData.class);
				if (root == null) {
					callback.onError(null);
					AppLogger.d("AlcWeatherDataManager WeatherDaliyData: mDatas conversion is null ");
					return;
				}
				List<DailyResult> results = root.results;
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					AppLogger.d("AlcWeatherDataManager WeatherDaliyData: mDatas results is null ");
					return;
				}
				// Only the daily list of the first result is used, and it must be non-empty. An
				// empty list is treated the same as a parse failure.
				List<WeatherDaliy> daliys = results.get(0).daily;
				if (daliys == null || daliys.isEmpty()) {
					callback.onError(null);
					AppLogger.d("AlcWeatherDataManager WeatherDaliyData: mDatas daliys is null ");
					return;
				}
				// The callback runs before the raw response is stored, so readCachedDaily sees the
				// new data only after this method returns.
				callback.onDailyLoaded(daliys);
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.weather_daily.name());
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.weather_daily);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				// This path forwards the real HttpError, while the current-conditions, alarm and
				// air paths pass null.
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_daily);
			}
		});
	}

	public void getWeatherHours(boolean force, String cityName, final HourlyListCallback callback) {
		if (force) {
			requestWeatherHours(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchWeatherHours(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchWeatherHours(final String cityName, final String where, final HourlyListCallback callback) {
		final List<WeatherHourly> hourlys = readCachedHourly(cityName);
		if (hourlys != null && callback != null) {
			callback.onHourlyLoaded(hourlys);
		}
		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.weather_hourly.name())) {
			LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherHoursData cache:" + where);
			return;
		}
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.weather_hourly)) {
			if (hourlys == null) {
				callback.onError(null);
			}
			return;
		}
		LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherHoursData where:" + where);
		requestWeatherHours(cityName, where, callback);
	}

	private void requestWeatherHours(final String cityName, final String where, final HourlyListCallback callback) {
		final String tag = "24小时_" + where;
		// The numbers 0 and 24 are passed unchanged to AlcWeatherApiManager.getWeatherHours.
		AlcWeatherApiManager.getWeatherHours(context, cityName, 0, 24, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				if (TextUtils.isEmpty(response)) {
					callback.onError(null);
					return;
				}
				HourlyData hourlyData = GsonHelper.fromJson(response, HourlyData.class);
				if (hourlyData == null) {
					callback.onError(null);
					return;
				}
				List<HourlyResult> results = hourlyData.results;
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					return;
				}
				HourlyResult hourlyResult = results.get(0);
				// The response is stored as soon as results is non-empty. The hourly list of the
				// first result is delivered without any check on that result or its list.
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.weather_hourly.name());
				callback.onHourlyLoaded(hourlyResult.hourly);
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.weather_hourly);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_hourly);
			}
		});
	}

	public void getWeatherAlarm(boolean force, String cityName, final NewsListCallback callback) {
		if (force) {
			requestWeatherAlarm(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchWeatherAlarm(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchWeatherAlarm(final String cityName, final String where, final NewsListCallback callback) {
		final List<NewsItem> cache = readCachedAlarm(cityName);
		if (cache != null && callback != null) {
			callback.onNewsLoaded(cache);
		}

		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.weather_alarm.name())) {
			return;
		}
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.weather_alarm)) {
			if (cache == null) {
				callback.onError(null);
			}
			return;
		}

		requestWeatherAlarm(cityName, where, callback);
	}

	private void requestWeatherAlarm(final String cityName, final String where, final NewsListCallback callback) {
		final String tag = "天气预警_" + where;
		// Alarms use only the city name, with no extra numeric arguments.
		AlcWeatherApiManager.getWeatherAlarm(context, cityName, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				// An empty body returns without any callback, tracking or filter change. The
				// caller is left with whatever the fetch step already delivered from cache.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				WeatherAlarmsData data = GsonHelper.fromJson(response, WeatherAlarmsData.class);
				if (data == null) {
					callback.onError(null);
					return;
				}
				List<AlarmResult> results = data.results;
				// An empty results list is still stored before returning, after onError. That
				// stored response reads back as null through readCachedAlarm, and success is
				// neither tracked nor reset in the filter.
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.weather_alarm.name());
					return;
				}
				AlarmResult alarmResult = results.get(0);
				// The alarms of the first result are delivered without a null check on that
				// result.
				callback.onNewsLoaded(alarmResult.alarms);
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.weather_alarm.name());
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.weather_alarm);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(null);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_alarm);
			}
		});
	}

	public void getAirNow(boolean force, String cityName, final AqiResultCallback callback) {
		if (force) {
			requestAirNow(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchAirNow(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchAirNow(final String cityName, final String where, final AqiResultCallback callback) {
		// In the limited edition, air data is never read or requested: the callback gets
		// onAirLoaded(null) immediately. requestAirNow repeats the check, so forced calls behave
		// the same way.
		if (AppEditionUtils.isLimitedEdition(context)) {
			callback.onAirLoaded(null);
			return;
		}
		final AirResult cache = readCachedAirNow(cityName);
		if (cache != null && callback != null) {
			callback.onAirLoaded(cache);
		}

		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.air_now.name())) {
			LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherNowData cache:" + where);
			return;
		}
		// An extra log line that is written only when LogUtil.DEBUG is set.
		if (LogUtil.DEBUG) {
			LogUtil.d((Object) "AlcWeatherDataManager", "getAirNowData cache ...." + where);
		}
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.air_now)) {
			if (cache == null) {
				callback.onError(null);
			}
			return;
		}
		LogUtil.d((Object) "AlcWeatherDataManager", "getWeatherNowData where:" + where);
		requestAirNow(cityName, where, callback);
	}

	private void requestAirNow(final String cityName, final String where, final AqiResultCallback callback) {
		// This repeats the fetch check so that getAirNow with force set also returns null in the
		// limited edition.
		if (AppEditionUtils.isLimitedEdition(context)) {
			callback.onAirLoaded(null);
			return;
		}
		final String tag = "空气质量_" + where;
		// The literal "city" is passed through to getAirNow next to the city name.
		AlcWeatherApiManager.getAirNow(context, cityName, "city", new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				if (TextUtils.isEmpty(response)) {
					callback.onError(null);
					return;
				}
				// Any exception thrown while parsing, or by the callback's own methods, is caught
				// here and turned into onError(null). No other request path wraps its parsing like
				// this.
				try {
					AqiResponse airData = GsonHelper.fromJson(response, AqiResponse.class);
					if (airData == null) {
						callback.onError(null);
						return;
					}
					List<AirResult> results = airData.results;
					if (results == null || results.isEmpty()) {
						callback.onError(null);
						return;
					}
					AirResult airResult = results.get(0);
					if (airResult == null) {
						callback.onError(null);
						return;
					}
					// A first result without air data is still delivered and cached. recordFailure
					// runs here, and resetOne on the same key still runs further down in this
					// method.
					if (airResult.air == null) {//说明该城市没有aqi相关数据
						networkFailFilter.recordFailure(WeatherUtils.CacheKey.air_now);
					}

					callback.onAirLoaded(airResult);
					WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.air_now.name());
					EventTracker.onWeatherRequest(context, tag);
					networkFailFilter.resetOne(WeatherUtils.CacheKey.air_now);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(null);
				}
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(null);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.air_now);
			}
		});
	}

	public void getLifeSuggestion(boolean force, String cityName, final ForecastCallback callback) {
		if (force) {
			requestLifeSuggestion(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchLifeSuggestion(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchLifeSuggestion(final String cityName, final String where, final ForecastCallback callback) {
		// The same limited-edition short cut as the air path, reported through
		// onForecastLoaded(null).
		if (AppEditionUtils.isLimitedEdition(context)) {
			callback.onForecastLoaded(null);
			return;
		}
		final LifeIndex lifeIndex = readCachedLifeSuggestion(cityName);
		if (lifeIndex != null && callback != null) {
			callback.onForecastLoaded(lifeIndex);
		}

		// There is no isCacheValid check on this path. After delivering the cache it goes straight
		// to the filter, so any non-forced call that the filter allows sends a request even when
		// fresh data is stored.
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.life_suggestion)) {
			if (lifeIndex == null) {
				callback.onError(null);
			}
			return;
		}
		requestLifeSuggestion(cityName, where, callback);
	}

	/**
	 * 请求生活指南mDatas
	 */
	private void requestLifeSuggestion(final String cityName, final String where, final ForecastCallback callback) {
		if (AppEditionUtils.isLimitedEdition(context)) {
			callback.onForecastLoaded(null);
			return;
		}
		final String tag = "生活指南_" + where;
		AlcWeatherApiManager.getLifeSuggestion(context, cityName, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				// An empty body returns silently, with no callback and no filter update.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				LifeSuggestionData lifeSuggestionData = GsonHelper.fromJson(response, LifeSuggestionData.class);
				if (lifeSuggestionData == null) {
					callback.onError(null);
					return;
				}
				List<SuggestionResult> results = lifeSuggestionData.results;
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					return;
				}
				SuggestionResult result = results.get(0);
				if (result == null) {
					callback.onError(null);
					return;
				}
				// Only the suggestion of the first result is handed on, while the whole raw
				// response is stored for readCachedLifeSuggestion.
				callback.onForecastLoaded(result.suggestion);
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.life_suggestion.name());
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.life_suggestion);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.life_suggestion);
			}
		});
	}

	public void getDrivingRestriction(boolean force, String cityName, final LimitCallback callback) {
		// Every occurrence of the character 市 is removed before either path runs, so a name that
		// ends with it is cached and requested without it.
		cityName = cityName.replace("市", "");
		if (force) {
			requestDrivingRestriction(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchDrivingRestriction(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchDrivingRestriction(final String cityName, final String where, final LimitCallback callback) {
		// Stripping again changes nothing for names coming through getDrivingRestriction. The
		// stripped name is used only for the cache read; the validity check and the request below
		// use cityName as received.
		String fixedCityName = cityName.replace("市", "");
		final LimitResponse response = readCachedDrivingRestriction(fixedCityName);
		if (response != null && callback != null) {
			callback.onLimitsLoaded(response);
		}

		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.life_driving_restriction.name())) {
			return;
		}

		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.life_driving_restriction)) {
			if (response == null) {
				callback.onError(null);
			}
			return;
		}
		requestDrivingRestriction(cityName, where, callback);
	}

	/**
	 * 拉取限行mDatas
	 */
	private void requestDrivingRestriction(final String cityName, final String where, final LimitCallback callback) {
		final String tag = "机动车尾号限行_" + where;
		// requestDrivingRestriction stores the raw response under the cityName it was given, and
		// readCachedDrivingRestriction later looks it up under the stripped name.
		AlcWeatherApiManager.getDriving(context, cityName, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				if (TextUtils.isEmpty(response)) {
					callback.onError(null);
					return;
				}
				DrivingRestrictionData data = GsonHelper.fromJson(response, DrivingRestrictionData.class);
				if (data == null) {
					callback.onError(null);
					return;
				}
				List<RestrictionResult> results = data.results;
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					return;
				}
				RestrictionResult restrictionResult = results.get(0);
				if (restrictionResult == null) {
					callback.onError(null);
					return;
				}
				// The restriction of the first result is delivered as the LimitResponse that
				// readCachedDrivingRestriction rebuilds from the stored copy.
				callback.onLimitsLoaded(restrictionResult.restriction);
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.life_driving_restriction.name());
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.life_driving_restriction);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.life_driving_restriction);
			}
		});
	}

	public void getSunRiseSet(boolean force, String cityName, final ItemListCallback callback) {
		if (force) {
			requestSunRiseSet(cityName, WeatherUtils.RequestMode.none, callback);
		} else {
			fetchSunRiseSet(cityName, WeatherUtils.RequestMode.none, callback);
		}
	}

	public void fetchSunRiseSet(final String cityName, final String where, final ItemListCallback callback) {
		final List<SunTime> cache = readCachedSunRiseSet(cityName);
		if (cache != null && callback != null) {
			callback.onItemsLoaded(cache);
		}
		//检查缓存是否有效, 缓存有效不需要重新请求
		if (isCacheValid(cityName, WeatherUtils.CacheKey.geo_sun.name())) {
			return;
		}
		if (!networkFailFilter.canAccessNetwork(WeatherUtils.CacheKey.geo_sun)) {
			if (cache == null) {
				callback.onError(null);
			}
			return;
		}

		requestSunRiseSet(cityName, where, callback);
	}

	private void requestSunRiseSet(final String cityName, final String where, final ItemListCallback callback) {
		final String tag = "日出日落_" + where;
		// The numbers 0 and 1 are passed unchanged to getSunriseAndSunset together with the city
		// name.
		AlcWeatherApiManager.getSunriseAndSunset(context, cityName, 0, 1, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				if (TextUtils.isEmpty(response)) {
					callback.onError(null);
					return;
				}
				SunData data = GsonHelper.fromJson(response, SunData.class);
				if (data == null) {
					callback.onError(null);
					return;
				}
				List<SunResult> results = data.results;
				if (results == null || results.isEmpty()) {
					callback.onError(null);
					return;
				}
				SunResult sunResult = results.get(0);
				if (sunResult == null) {
					callback.onError(null);
					return;
				}
				// The sun list of the first result is delivered, then the raw response is stored
				// for readCachedSunRiseSet.
				callback.onItemsLoaded(sunResult.sun);
				WeatherCache.saveCache(context, cityName, response, WeatherUtils.CacheKey.geo_sun.name());
				EventTracker.onWeatherRequest(context, tag);
				networkFailFilter.resetOne(WeatherUtils.CacheKey.geo_sun);
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, tag);
				networkFailFilter.recordFailure(WeatherUtils.CacheKey.geo_sun);
			}
		});
	}


	/**
	 * 搜索城市
	 */
	public void searchCity(String keyword, final CitySearchCallback callback) {
		// The search uses no cache and no failure filter, so every call goes to the network.
		// Success and failure are tracked under one fixed tag.
		AlcWeatherApiManager.getLocationSearch(context, keyword, new BaseHttpCallback(context) {
			@Override
			public void onSuccess(String response) {
				if (callback == null) {
					return;
				}
				// An empty body returns without any callback.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				WeatherNowData data = GsonHelper.fromJson(response, WeatherNowData.class);
				if (data == null) {
					callback.onError(null);
					return;
				}
				// data.results is passed on as parsed, including when it is null or empty.
				callback.onCitiesLoaded(data.results);
				EventTracker.onWeatherRequest(context, "搜索城市");
			}

			@Override
			public void onError(HttpError error) {
				super.onError(error);
				callback.onError(error);
				EventTracker.onWeatherRequestFail(context, "搜索城市");
			}
		});
	}

	/**
	 * Rebuilds the daily list from the raw response stored by requestWeatherDaily. An empty stored
	 * string, an empty results list or a null first result all yield null.
	 */
	private List<WeatherDaliy> readCachedDaily(String cityName) {
		String cache = WeatherUtils.CacheKey.weather_daily.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		WeatherDaliyData root = GsonHelper.fromJson(str, WeatherDaliyData.class);
		List<DailyResult> results = root.results;
		if (results == null || results.isEmpty()) {
			return null;
		}
		DailyResult dailyResult = results.get(0);
		if (dailyResult == null) {
			return null;
		}
		return dailyResult.daily;
	}


	/**
	 * Rebuilds the sun list stored by requestSunRiseSet. A missing string, a failed parse, an
	 * empty results list or a null first result yield null.
	 */
	private List<SunTime> readCachedSunRiseSet(String cityNmae) {
		String cache = WeatherUtils.CacheKey.geo_sun.name();
		String str = WeatherCache.getCacheValue(context, cityNmae, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		SunData data = GsonHelper.fromJson(str, SunData.class);
		if (data == null) {
			return null;
		}
		List<SunResult> results = data.results;
		if (results == null || results.isEmpty()) {
			return null;
		}
		SunResult sunResult = results.get(0);
		if (sunResult == null) {
			return null;
		}
		return sunResult.sun;
	}

	/**
	 * Unlike the other readers, this one passes the stored string to GsonHelper without an
	 * emptiness check first. A null root or a null results list yields null.
	 */
	private LimitResponse readCachedDrivingRestriction(String cityName) {
		String cache = WeatherUtils.CacheKey.life_driving_restriction.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		DrivingRestrictionData root = GsonHelper.fromJson(str, DrivingRestrictionData.class);
		if (root == null) {
			return null;
		}
		List<RestrictionResult> results = root.results;
		if (results == null) {
			return null;
		}
		RestrictionResult restrictionResult = results.get(0);
		if (restrictionResult == null) {
			return null;
		}
		return restrictionResult.restriction;
	}

	/**
	 * Returns the suggestion of the first stored result. A missing string, a null root, a null
	 * results list or a null first result yield null.
	 */
	private LifeIndex readCachedLifeSuggestion(String cityName) {
		String cache = WeatherUtils.CacheKey.life_suggestion.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		LifeSuggestionData root = GsonHelper.fromJson(str, LifeSuggestionData.class);
		if (root == null) {
			return null;
		}
		List<SuggestionResult> results = root.results;
		if (results == null) {
			return null;
		}
		SuggestionResult result = results.get(0);
		if (result == null) {
			return null;
		}
		return result.suggestion;
	}

	/**
	 * Public, so callers can read the stored air result directly. The whole first AirResult is
	 * returned, including one whose air field is null, because requestAirNow stores such responses
	 * too.
	 */
	public AirResult readCachedAirNow(String cityName) {
		String cache = WeatherUtils.CacheKey.air_now.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		AqiResponse root = GsonHelper.fromJson(str, AqiResponse.class);
		if (root == null) {
			return null;
		}
		List<AirResult> results = root.results;
		if (results == null) {
			return null;
		}
		AirResult result = results.get(0);
		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * An empty stored results list yields null, so the empty-alarm response that requestAirNow's
	 * sibling requestWeatherAlarm stores reads back as null here and no cached alarms are
	 * delivered.
	 */
	public List<NewsItem> readCachedAlarm(String cityName) {
		String cache = WeatherUtils.CacheKey.weather_alarm.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		WeatherAlarmsData root = GsonHelper.fromJson(str, WeatherAlarmsData.class);
		if (root == null) {
			return null;
		}
		List<AlarmResult> results = root.results;
		if (results == null || results.isEmpty()) {
			return null;
		}
		AlarmResult result = results.get(0);
		if (result == null) {
			return null;
		}
		return result.alarms;
	}

	private List<WeatherHourly> readCachedHourly(String cityName) {
		String cache = WeatherUtils.CacheKey.weather_hourly.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		// Only a null string returns early here. An empty string goes on to GsonHelper, while the
		// other readers treat it as missing.
		if (str == null) {
			return null;
		}
		HourlyData root = GsonHelper.fromJson(str, HourlyData.class);
		if (root == null) {
			return null;
		}
		// The first result is read straight from results, with no null or empty check on the list
		// itself.
		HourlyResult result = root.results.get(0);
		if (result == null) {
			return null;
		}
		return result.hourly;
	}

	/**
	 * Public counterpart of the stored current-conditions response. It returns the first result,
	 * or null when the string is empty, parsing fails or results is null or empty.
	 */
	public WeatherResult readCachedWeatherNow(String cityName) {
		String cache = WeatherUtils.CacheKey.weather_now.name();
		String str = WeatherCache.getCacheValue(context, cityName, cache);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		WeatherResponse root = GsonHelper.fromJson(str, WeatherResponse.class);
		if (root == null) {
			AppLogger.d("AlcWeatherDataManager now mDatas cache is null !");
			return null;
		}
		List<WeatherResult> results = root.results;
		if (results == null || results.isEmpty()) {
			AppLogger.d("AlcWeatherDataManager now mDatas cache Results is broken !");
			return null;
		}
		return results.get(0);
	}

	/**
	 * 判断是否有缓存
	 */
	public boolean isCacheValid(String cityName, String key) {
		return WeatherCache.isCacheValid(context, cityName, key);
	}

}
