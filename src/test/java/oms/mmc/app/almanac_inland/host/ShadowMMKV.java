/*
 * Replaces MMKV's native calls in Robolectric tests with two static in-memory maps. One map links
 * an id, the MMKV root dir plus a name, to a numeric handle; the other links each handle to its
 * own key/value map. The get-MMKV calls hand out handles, and the encode, decode, contains and
 * remove calls work on the map behind a handle. Being static, the maps last as long as the class
 * stays loaded, and stores are kept apart only by their root dir and name.
 */
package oms.mmc.app.almanac_inland.host;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for MMKV: a phone runs MMKV's native library, which the JVM host lacks, so its
 * native store is kept here in memory (one map per MMKV id).
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * Entries are never removed, so each handle stays unique and stays bound to the same id and
     * store.
     */
    private static final Map<String, Long> ids = new HashMap<>();
    private static final Map<Long, Map<String, Object>> stores = new HashMap<>();

    /** Stores live under the app's MMKV root, so each new app data folder starts empty. */
    private static synchronized long handle(String name) {
        String id = MMKV.getRootDir() + "/" + name;
        Long handle = ids.get(id);
        if (handle == null) {
            // Handles start at 1 and follow the number of known ids: with two ids known, a third
            // new one gets 3, while a repeated id returns its existing handle and keeps its data.
            handle = (long) ids.size() + 1;
            ids.put(id, handle);
            stores.put(handle, new HashMap<String, Object>());
        }
        return handle;
    }

    private static synchronized Map<String, Object> store(long handle) {
        return stores.get(handle);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        // mode and cryptKey are ignored; the default store is just the name DefaultMMKV under the
        // current root.
        return handle("DefaultMMKV");
    }

    @Implementation
    protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath, long size) {
        // rootPath, mode, cryptKey and size are ignored, so the id always lives under
        // MMKV.getRootDir().
        return handle(id);
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        // Every encode reports success and overwrites whatever value, of any type, was under the
        // key.
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        Object value = store(handle).get(key);
        // A value stored as another type, such as an Integer read here, yields the default instead
        // of a cast error; the other decode methods follow the same rule.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        Object value = store(handle).get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        Object value = store(handle).get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        Object value = store(handle).get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return store(handle).containsKey(key);
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store(handle).remove(key);
    }
}
