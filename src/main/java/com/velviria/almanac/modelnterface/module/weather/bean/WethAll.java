/*
 * Full weather payload for one city: the WethDetail header (city id, name and update time) plus an
 * hourly list, a five-day list, current conditions and air quality. toBean first runs the header
 * parse, then fills each part from its own key by delegating to that part's toBean. toJson starts
 * from the header's JSON and adds each part as its toJson text, and toBean can read that output
 * back.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WethAll extends WethDetail<WethAll> {

	public List<WethHours> oneday;
	
	public List<WethFiveDay> fiveday;
	
	public WethCurrent current;

    public AirQuality airQuality;

    @Override
    public WethAll toBean(String json) {
        super.toBean(json);
        JSONObject jsonObj = str2Json(json);
        // 一天定义
        JSONArray oneArr = jsonObj.optJSONArray("twenty_four");
        // A missing or empty array leaves oneday untouched, which means null on a fresh object.
        // Each element is passed on as text: optString(i) returns a nested object's JSON text, or
        // a string element as it is.
        if (oneArr != null && oneArr.length() != 0) {
            oneday = new ArrayList<WethHours>();
            for (int i = 0; i < oneArr.length(); i++) {
                WethHours wethOneDay = new WethHours();
                wethOneDay = wethOneDay.toBean(oneArr.optString(i));
                oneday.add(wethOneDay);
            }
        }

        //五天定义
        JSONArray fiveArr = jsonObj.optJSONArray("five_day");
        if (fiveArr != null && fiveArr.length() != 0) {
            fiveday = new ArrayList<WethFiveDay>();
            for (int i = 0; i < fiveArr.length(); i++) {
                WethFiveDay wethFiveDay = new WethFiveDay();
                wethFiveDay = wethFiveDay.toBean(fiveArr.optString(i));
                fiveday.add(wethFiveDay);
            }
        }

        //当前天气定义
        String curstr = jsonObj.optString("current");
        if (!TextUtils.isEmpty(curstr)) {
            current = new WethCurrent();
            current = current.toBean(curstr);
        }

        // air quality
        String airQualityStr = jsonObj.optString("air_quality");
        if (!TextUtils.isEmpty(airQualityStr)) {
            airQuality = new AirQuality();
            // This takes the result of AirQuality.toBean, which is null when none of its keys had
            // content. So airQuality can end up null even though "air_quality" was present.
            airQuality = airQuality.toBean(airQualityStr);
        }

        return this;
    }

    @Override
	public String toString() {
		return "WethAll{" +
				"oneday=" + oneday +
				", fiveday=" + fiveday +
				", current=" + current +
                ", airQuality=" + airQuality +
				'}';
	}

    @Override
    public String toJson() {
        String json = super.toJson();
        JSONObject jsonObj = new JSONObject();
        if (!TextUtils.isEmpty(json)) {
            jsonObj = str2Json(json);
        }

        try{
            if (oneday != null && oneday.size() != 0) {
                JSONArray ja = new JSONArray();

                for (WethHours oneD : oneday) {
                    ja.put(oneD.toJson());
                }

                jsonObj.putOpt("twenty_four", ja);
            } else {
                // An empty or null list is written as the string "[]", not as an array. On
                // reading, optJSONArray returns null for a string, so oneday stays null instead of
                // becoming an empty list.
                jsonObj.putOpt("twenty_four", "[]");
            }

            if (fiveday != null && fiveday.size() != 0) {
                JSONArray ja = new JSONArray();

                for (WethFiveDay fiveD : fiveday) {
                    ja.put(fiveD.toJson());
                }

                jsonObj.putOpt("five_day", ja);
            } else {
                jsonObj.putOpt("five_day", "[]");
            }

            if(current != null){
                jsonObj.put("current", current.toJson());
            }

            if(airQuality != null){
                jsonObj.put("air_quality", airQuality.toJson());
            }
        } catch (JSONException ex){
            ex.printStackTrace();
        }

        return jsonObj.toString();
    }
}
