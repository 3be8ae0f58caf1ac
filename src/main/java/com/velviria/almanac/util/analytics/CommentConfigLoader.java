/*
 * Turns a JSON string from ConfigStore into a CommentList of CommentInfo entries.
 * loadWeatherConfig picks the store key by app edition and then hands off to loadConfig. If there
 * is no cached value, ConfigStore is cleared and an empty list with hasMore false is returned.
 */
package com.velviria.almanac.util.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.CommentInfo;
import com.velviria.almanac.modelnterface.comment.CommentList;
import com.velviria.almanac.util.alc.AppEditionUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentConfigLoader {
	public static String cacheKey = "alc_houdong_data_baidu";

	public static void clearCache(Context context) {
		ConfigStore.clear(context);
	}

	public static CommentList loadWeatherConfig(Context context) {
		// The GM edition reads key alc_weather_top_gm, and every other edition reads
		// alc_weather_top_cn.
		String key = AppEditionUtils.isGmVersion(context) ? "alc_weather_top_gm" : "alc_weather_top_cn" ;
		return loadConfig(context, key);
	}

	public static CommentList loadConfig(Context context,String key) {
		String cacheJsonStr = ConfigStore.get(context, key);
		CommentList commentList = new CommentList();
		if (TextUtils.isEmpty(cacheJsonStr)) {
			clearCache(context);
			// The returned list is never null, but when nothing is cached it has no comments set.
			commentList.setHasMore(false);
		} else {
			try {
				JSONObject topObject = new JSONObject(cacheJsonStr);
				boolean isOpenTc = topObject.optBoolean("enable");
				String listStr = topObject.optString("list");
				// The top-level enable flag becomes hasMore. When enable is missing, optBoolean
				// yields false.
				commentList.setHasMore(isOpenTc);
				if (!TextUtils.isEmpty(listStr)) {
					JSONArray listObject = new JSONArray(listStr);
					List<CommentInfo> comments = new ArrayList<CommentInfo>();
					for (int i = 0; i < listObject.length(); i++) {
						JSONObject object = listObject.getJSONObject(i);
						CommentInfo info = new CommentInfo();
						// Each JSON field goes to a CommentInfo setter as written: app_url to
						// author, app_pkg to headline, app_name to time and app_outopen to
						// checked. CommentOpener reads the entry back through those getters.
						info.setDetail(object.optString("app_icon"));
						info.setTime(object.optString("app_name"));
						info.setHeadline(object.optString("app_pkg"));
						info.setAuthor(object.optString("app_url"));
						info.setChecked(object.optBoolean("app_outopen"));
						comments.add(info);
					}
					commentList.setComments(comments);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentList;
	}
}
