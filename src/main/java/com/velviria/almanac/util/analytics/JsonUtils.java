/*
 * Wraps org.json calls so that callers get fallback values instead of checked JSONExceptions.
 * Parse failures yield an empty object, null, 0 or "[]", depending on the method.
 */
package com.velviria.almanac.util.analytics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static JSONObject parseObject(String jsonString) {
		try {
			return new JSONObject(jsonString);
		} catch (JSONException e) {
			// Invalid input returns a new empty JSONObject, so callers always get a non-null
			// object.
			return new JSONObject();
		}
	}

	public static void put(JSONObject jsonObject, String key, Object value) {
		putValue(jsonObject, key, value);
	}

	public static void putValue(JSONObject jsonObject, String key, Object value) {
		try {
			// putOpt stores nothing when the key or the value is null.
			jsonObject.putOpt(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getString(String jsonStr, String key) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Returns null when the JSON is invalid or the key is absent.
			return jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getLong(String jsonStr, String key) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return jsonObject.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 0 is returned for both a bad parse and a missing key, so a stored 0 cannot be told apart
		// from a failure.
		return 0L;
	}

	public static String toJsonArray(final List<String> datas) {
		if (datas == null || datas.size() == 0) {
			// Null and empty lists both serialize as "[]".
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (String data : datas) {
			array.put(data);
		}
		return array.toString();
	}
}
