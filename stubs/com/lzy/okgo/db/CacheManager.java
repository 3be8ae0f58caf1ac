// Stand-in for OkGo's CacheManager: in-memory response cache keyed by cacheKey.
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static class Entry {
        public final byte[] data;
        public final MediaType contentType;
        public final long saveTime;

        Entry(byte[] data, MediaType contentType, long saveTime) {
            this.data = data;
            this.contentType = contentType;
            this.saveTime = saveTime;
        }
    }

    /**
     * Held in memory only and lost with the process; OkGo keeps its cache in a SQLite database.
     */
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Entry get(String key) {
        return entries.get(key);
    }

    public void put(String key, byte[] data, MediaType contentType) {
        entries.put(key, new Entry(data, contentType, System.currentTimeMillis()));
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public boolean clear() {
        entries.clear();
        return true;
    }
}
