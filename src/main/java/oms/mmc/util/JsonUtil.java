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
}
