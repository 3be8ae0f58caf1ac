/*
 * Static helpers that read and write string values as CacheEntry rows, with caller keys expanded
 * to cache_key_<key>_<suffix> before use. putRecord builds the full key once and then queries with
 * isOriginalKey true, so the key is not expanded twice.
 */
package com.velviria.almanac.base.cache;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.db.dingyue.DyDatabaseManager;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.util.alc.AlcUtils;

import java.util.List;

public class DbCacheUtils {

	private static String buildKey(Context context, String ex) {
		String result = "cache_key_" + ex + "_" + AlcUtils.getKeySuffix(context);
		return result;
	}

	public static CacheEntry getRecord(Context context, String key) {
		return queryRecord(context, key, false);
	}

	/**
	 * 从数据库获得缓存
	 */
	public static CacheEntry queryRecord(Context context, String key, boolean isOriginalKey) {
		if (!isOriginalKey) {
			key = buildKey(context, key);
		}
		List<CacheEntry> cacheEntries = DyDatabaseManager.getInstance(context).queryBuilder()
				.where(DyCacheDao.Properties.Key.eq(key)).build().list();
		// When several rows share a key, the last row the query returns is used.
		return (cacheEntries != null && !cacheEntries.isEmpty()) ? cacheEntries.get(cacheEntries.size() - 1) : null;
	}

	/**
	 * 将缓存加入数据库
	 */
	public static void putRecord(Context context, String key, String cacheValue) {
		// Empty or null keys and values are ignored without touching the database.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(cacheValue)) {
			return;
		} else {
			key = buildKey(context, key);
		}

		DyDatabaseManager databaseManager = DyDatabaseManager.getInstance(context);
		CacheEntry cacheEntry = queryRecord(context, key, true);
		if (cacheEntry == null) {
			cacheEntry = new CacheEntry();
			cacheEntry.setKey(key);
			cacheEntry.setValue(cacheValue);
			cacheEntry.setTime(System.currentTimeMillis());
            databaseManager.insert(cacheEntry);
		} else {
			// An existing row is updated in place, keeping its id, with a fresh timestamp.
			cacheEntry.setValue(cacheValue);
			cacheEntry.setTime(System.currentTimeMillis());
            databaseManager.update(cacheEntry);
		}
	}

}
