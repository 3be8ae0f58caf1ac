/*
 * Common weather record shared by WethHours, WethFiveDay and WethCurrent, each of which reuses its
 * parsing and exposes some of its getters. toBean fills every field from a flat JSON object, and
 * toJson writes the same fourteen keys back, so the subclasses need no JSON code of their own. All
 * getters are protected except getComfort and getDress, and subclasses widen the ones they need.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import com.velviria.almanac.util.analytics.JsonUtils;

public class WethInfo extends AbsJsonable<WethInfo> {

    public String id;
    public String name;
    public String day;
    public int tempCurrent;
    public int tempMax;
    public int tempMin;
    public String windSpeed;
    public String windDirec;
    public String humidity;

    /**
     * Stored as an int; getTimestamp turns it into a long scaled by 1000.
     */
    public int timestamp;

    public String hourOfDay;
    public String realFeel;

    //舒适度
    public String comfort;
    //穿衣搭配
    public String dress;

    protected String getId() {
        return id;
    }

    protected String getName() {
        return name;
    }

    protected int getTempCurrent() {
        return tempCurrent;
    }

    protected int getTempMax() {
        return tempMax;
    }

    protected int getTempMin() {
        return tempMin;
    }

    protected String getWindSpeed() {
        return windSpeed;
    }

    protected String getWindDirec() {
        return windDirec;
    }

    protected String getHumidity() {
        return humidity;
    }

    protected String getHourOfDay() {
        return hourOfDay;
    }

    protected String getRealFeel() {
        return realFeel;
    }

    protected String getDay() {
        return day;
    }

    protected long getTimestamp() {
        // Appending the text "000" and parsing the result multiplies by 1000 in long arithmetic,
        // so there is no int overflow. For example 123 becomes "123000", which is 123000L; 0
        // becomes "0000", which is 0; and -5 gives -5000.
        long time = Long.valueOf(timestamp + "" + "" + 0 + "" + 0 + "" + 0);
        return time;
    }

    public String getComfort() {
        return comfort;
    }

    public String getDress() {
        return dress;
    }

    @Override
    public WethInfo toBean(String json) {
        JSONObject jsonObj = str2Json(json);
        // Absent keys give "" for string fields and 0 for int fields, so a parsed record has no
        // null strings. optInt also accepts numeric text, so a temp value of "12" is read as 12.
        id = jsonObj.optString("wth_id", "");
        name = jsonObj.optString("wth_name", "");
        tempCurrent = jsonObj.optInt("temp");
        tempMin = jsonObj.optInt("temp_min");
        tempMax = jsonObj.optInt("temp_max");
        windSpeed = jsonObj.optString("wind_speed", "");
        windDirec = jsonObj.optString("wind_direct", "");
        humidity = jsonObj.optString("humidity", "");
        hourOfDay = jsonObj.optString("day_hour", "");
        realFeel = jsonObj.optString("realFeel", "");
        day = jsonObj.optString("day", "");
        timestamp = jsonObj.optInt("timestamp", 0);
        comfort = jsonObj.optString("comfort", "");
        dress = jsonObj.optString("dress", "");

        // Returns the same object, which is why the casts in WethHours, WethFiveDay and
        // WethCurrent hold.
        return this;
    }

    @Override
    public String toJson() {
        if (this != null) {
            JSONObject jsonObj = new JSONObject();

            // Uses exactly the keys toBean reads, including the mixed-case realFeel, so toJson
            // output parses back through toBean.
            JsonUtils.put(jsonObj, "wth_id", id);
            JsonUtils.put(jsonObj, "wth_name", name);
            JsonUtils.put(jsonObj, "temp", tempCurrent);
            JsonUtils.put(jsonObj, "temp_min", tempMin);
            JsonUtils.put(jsonObj, "temp_max", tempMax);
            JsonUtils.put(jsonObj, "wind_speed", windSpeed);
            JsonUtils.put(jsonObj, "wind_direct", windDirec);
            JsonUtils.put(jsonObj, "humidity", humidity);
            JsonUtils.put(jsonObj, "day_hour", hourOfDay);
            JsonUtils.put(jsonObj, "realFeel", realFeel);
            JsonUtils.put(jsonObj, "day", day);
            JsonUtils.put(jsonObj, "timestamp", timestamp);
            JsonUtils.put(jsonObj, "comfort", comfort);
            JsonUtils.put(jsonObj, "dress", dress);
            return jsonObj.toString();
        }

        return null;
    }

    @Override
    public String toString() {
        return "WethInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tempCurrent='" + tempCurrent + '\'' +
                ", tempMax='" + tempMax + '\'' +
                ", tempMin='" + tempMin + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", windDirec='" + windDirec + '\'' +
                ", humidity='" + humidity + '\'' +
                ", hourOfDay='" + hourOfDay + '\'' +
                ", realFeel='" + realFeel + '\'' +
                ", day='" + day + '\'' +
                ", comfort='" + comfort + '\'' +
                ", dress='" + dress + '\'' +
                '}';
    }
}
