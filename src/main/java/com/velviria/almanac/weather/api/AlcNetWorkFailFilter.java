/*
 * Throttles repeated network requests for each CacheKey after failures, moving through longer and
 * longer waits that are stored in SharedPreferences. Three values are kept for each key: the level
 * ordinal under key.name(), the time of the last failure under WeatherCache.timeKeyOf(key), and a
 * flag under key.name() plus "_last_state". recordFailure raises the level and records the time,
 * and canAccessNetwork compares the time elapsed since then with the wait for that level. resetAll
 * and resetOne put keys back to min_OK. When the online config value "networkFilter" equals
 * "true", every request is allowed whatever the level.
 */
package com.velviria.almanac.weather.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.util.WeatherCache;
import com.velviria.almanac.weather.util.WeatherUtils.CacheKey;

import oms.mmc.util.OnlineConfig;
import oms.mmc.util.LogUtil;

/**
 * <p/>
 * 拦截5次重复访问
 */
public class AlcNetWorkFailFilter {
	/**
	 * Wait in milliseconds for each IntervalTime, indexed by ordinal, so this order must match the
	 * enum order. For example, after one failure the level is min_two, and a request is allowed
	 * only when more than 120000 ms have passed since that failure.
	 */
	public static final long[] intervalMillis = new long[]{
			0, //正常访问状态
			2 * 60 * 1000,//两分钟
			5 * 60 * 1000,//五分钟
			10 * 60 * 1000,//十分钟
			2 * 60 * 60 * 1000 //两小时
	};

	private SharedPreferences preferences;
	private Context appContext;

	public AlcNetWorkFailFilter(Context context) {
		appContext = context.getApplicationContext();
		preferences = WeatherCache.getNetworkPrefs(appContext);
	}

	/**
	 * 判断是否具备网络访问能力
	 */
	public boolean canAccessNetwork(CacheKey key) {
		IntervalTime time = getIntervalTime(key);
		String networkFilter = OnlineConfig.getValue(appContext, "networkFilter");
		if (time == IntervalTime.min_OK || (!TextUtils.isEmpty(networkFilter) && "true".equals(networkFilter))) {
			LogUtil.debug("AlcNetWorkFailFilter", "isAccessNetWork ok-->" + key.name() + "---->" + time.name());
			return true;
		} else {
			long currentTimeMillis = System.currentTimeMillis();
			// When no time is stored, the default is the current time, so the elapsed time is near
			// zero and the check below fails for every level above min_OK.
			long lastAccessTime = getLastAccessTime(WeatherCache.timeKeyOf(key));
			// At the top level, once a request has been allowed after the two-hour wait the flag
			// is set, and every later request on the same calendar day is refused. On a different
			// day from the stored time, only the two-hour wait applies.
			if (IntervalTime.min_sixty.equals(time)) {
				if (DateUtils.isSameDay(currentTimeMillis, lastAccessTime)) {
					if (getLastState(key)) {
						return false;
					}
				}
				LogUtil.debug("AlcNetWorkFailFilter", "isAccessNetWork last state:-->" + key.name() + "_" + time.name());
			}
			if (currentTimeMillis - lastAccessTime > intervalMillis[time.ordinal()]) {
				if (IntervalTime.min_sixty.equals(time)) {
					setLastState(key, true);
				}
				LogUtil.debug("AlcNetWorkFailFilter", "isAccessNetWork--true->" + key.name() + "_" + time.name());
				return true;
			}
			LogUtil.debug("AlcNetWorkFailFilter", "isAccessNetWork--false->" + key.name() + "_" + time.name());
		}
		return false;
	}

	/**
	 * 请求网络失败的时候，记录访问时间
	 */
	public void recordFailure(CacheKey key) {
		SharedPreferences.Editor edit = preferences.edit();
		IntervalTime time = getIntervalTime(key);
		// min_sixty is the top level: further failures neither raise the level nor update the
		// stored time, which keeps the ordinal inside intervalMillis.
		if (time.equals(IntervalTime.min_sixty)) {
			return;
		}
		edit.putInt(key.name(), time.ordinal() + 1);
		edit.putLong(WeatherCache.timeKeyOf(key), System.currentTimeMillis());
		edit.apply();
	}

	/**
	 * 获取之前的访问状态
	 */
	public IntervalTime getIntervalTime(CacheKey key) {
		String intervalKey = key.name();
		// A missing entry reads as min_OK. Stored values stay between 0 and 4 because
		// recordFailure stops at min_sixty.
		int filterInt = preferences.getInt(intervalKey, IntervalTime.min_OK.ordinal());
		return IntervalTime.values()[filterInt];
	}

	/**
	 * 类型IntervalTime之前的访问时间
	 */
	public long getLastAccessTime(String timeKeyOf) {
		return preferences.getLong(timeKeyOf, System.currentTimeMillis());
	}

	/**
	 * 重置所有状态，如果当前的时间与之前的访问时间不是同一天，则重置
	 */
	public void resetAll() {
		LogUtil.debug("AlcNetWorkFailFilter", "resetAll--> all");
		SharedPreferences.Editor edit = preferences.edit();
		for (CacheKey key : CacheKey.values()) {
			String timeKeyOf = WeatherCache.timeKeyOf(key);
			long lastAccessTime = preferences.getLong(timeKeyOf, System.currentTimeMillis());
			// Only keys whose stored time falls on a different day are reset, and their time is
			// moved to now. A key with no stored time reads as today and is left alone.
			if (!DateUtils.isSameDay(System.currentTimeMillis(), lastAccessTime)) {
				LogUtil.debug("AlcNetWorkFailFilter", "resetAll: true-->" + key.name());
				edit.putInt(key.name(), IntervalTime.min_OK.ordinal());
				edit.putLong(timeKeyOf, System.currentTimeMillis());
				putLastState(edit, key, false);
			}
		}
		edit.apply();
	}

	/**
	 * 重置某一个状态
	 */
	public void resetOne(CacheKey key) {
		LogUtil.debug("AlcNetWorkFailFilter", "resetSomeOne--> " + key.name());
		SharedPreferences.Editor edit = preferences.edit();
		// Unlike resetAll, this keeps the stored time, which no longer matters because min_OK
		// skips the elapsed-time check.
		edit.putInt(key.name(), IntervalTime.min_OK.ordinal());
		putLastState(edit, key, false);
		edit.apply();
	}

	/**
	 * 获取类型IntervalTime上访问的状态标示
	 */
	public boolean getLastState(CacheKey key) {
		String intervalKey = key.name() + "_last_state";
		return preferences.getBoolean(intervalKey, false);
	}

	/**
	 * 上一次的状态
	 */
	public void setLastState(CacheKey key, boolean b) {
		String intervalKey = key.name() + "_last_state";
		// Applies its own editor straight away. putLastState instead adds to the caller's editor,
		// so resetAll and resetOne commit the flag in the same apply as their other changes.
		preferences.edit().putBoolean(intervalKey, b).apply();
	}

	/**
	 * 上一次的状态
	 */
	public void putLastState(SharedPreferences.Editor edit, CacheKey key, boolean state) {
		String intervalKey = key.name() + "_last_state";
		edit.putBoolean(intervalKey, state);
	}

	/**
	 * 访问网络状态的标示  具体值对于intervalMillis 的位置
	 */
	public enum IntervalTime {
		/**
		 * 无限制
		 */
		min_OK,
		/**
		 * 2分钟
		 */
		min_two,
		/**
		 * 5分钟
		 */
		min_five,
		/**
		 * 10分钟
		 */
		min_ten,
		/**
		 * 2小时
		 */
		min_sixty
	}
}
