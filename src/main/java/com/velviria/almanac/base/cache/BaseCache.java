/*
 * Base for caches stored as CacheEntry rows in the DyDatabaseManager database. queryRecord
 * remembers the first row matching a key, and saveRecord uses that remembered row to choose
 * between update and insert, so a query for the same key should come before saving. Without a
 * prior hit, saveRecord inserts a new row and remembers it, so later saves on the same instance
 * take the update path.
 */
package com.velviria.almanac.base.cache;

import android.content.Context;

import com.velviria.almanac.db.dingyue.DyDatabaseManager;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.system.AppContextHolder;

import java.util.List;

public abstract class BaseCache {

	private Context context;
	private DyDatabaseManager database;
	private CacheEntry cachedRecord;
	private String cacheKey;

	public BaseCache(Context context) {
		this.context = context;
        database = DyDatabaseManager.getInstance(context);
	}

	protected Context getContext() {
		// Falls back to the application-wide context when none was passed in.
		return context == null ? AppContextHolder.getInstance().getContext() : context;
	}

	public String buildKey(String ex) {
		// Reads the context field directly rather than getContext, so the suffix comes from
		// whatever was passed to the constructor.
		String result = "ache_card_" + ex + "_" + AlcUtils.getKeySuffix(context);
		cacheKey = result;
		return result;
	}

	public CacheEntry queryRecord(String ex) {
		List<CacheEntry> cacheEntries = database
                .queryBuilder()
                .where(DyCacheDao.Properties.Key.eq(ex))
                .build()
                .list();
		if (cacheEntries != null && !cacheEntries.isEmpty()) {
			cachedRecord = cacheEntries.get(0);
			return cachedRecord;
		} else {
			return null;
		}
	}

	public void saveRecord(String ex, String configResult) {
		CacheEntry cacheEntry = new CacheEntry();
		cacheEntry.setKey(ex);
		cacheEntry.setValue(configResult);
		cacheEntry.setTime(System.currentTimeMillis());
		if (cachedRecord != null) {
			cacheEntry.setId(cachedRecord.getId());
			database.update(cacheEntry);
		} else {
			cachedRecord = cacheEntry;
			database.insert(cachedRecord);
		}
	}

}
