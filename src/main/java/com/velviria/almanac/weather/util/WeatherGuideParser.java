/*
 * Builds the guide advert list for the weather screen from the remote config string
 * "alc_weather_guide_ad". The string is a JSON object with an "enable" flag and a "list" of
 * entries, each holding title, content, targetUrl and imageUrl. An empty config, a false flag or
 * an empty list yields an empty list.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.util.analytics.CommentConfigLoader;
import com.velviria.almanac.weather.bean.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherGuideParser {

    public static List<SuggestionItem> parseGuideAds(Context context) {
        CommentConfigLoader.clearCache(context);
        List<SuggestionItem> resultList = new ArrayList<>();
        String result = ConfigUtil.getString(context, "alc_weather_guide_ad");
        if (TextUtils.isEmpty(result))
            return resultList;

        try {
            JSONObject jObject = new JSONObject(result);

            final boolean enable = jObject.getBoolean("enable");
            if (!enable)
                return resultList;

            JSONArray array = jObject.getJSONArray("list");
            if (array == null || array.length() <= 0)
                return resultList;

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                // content goes to the summary, targetUrl to the description and imageUrl to the
                // advice, and every item gets level 1.
                final SuggestionItem item = new SuggestionItem();
                item.setTitle(object.getString("title"));
                item.setSummary(object.getString("content"));
                item.setDescription(object.getString("targetUrl"));
                item.setAdvice(object.getString("imageUrl"));
                item.setLevel(1);
                resultList.add(item);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;

    }



}
