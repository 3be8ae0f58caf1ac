/*
 * Parses text into a JSONObject and writes single keys without checked exceptions; null, empty or
 * malformed text parses to null.
 */
package oms.mmc.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析工具：解析失败时返回 null。
 */
public class JsonUtil {

    public static JSONObject toJsonObject(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 写入一个键值；value 为 null 时去掉该键。 */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // 只在 key 为 null 或数值非有限时抛出：不写入
        }
    }
}
