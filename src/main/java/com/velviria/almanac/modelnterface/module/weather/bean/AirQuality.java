/*
 * Holds one air-quality reading built from a JSON object: six pollutant entries, each a
 * QualityItem, and one QualityDetail summary under "mass". toBean reads each key's text with
 * optString and hands it to a new part's own toBean. toJson writes each non-null part's toJson
 * text back under the same key, so its output can be fed to toBean again. WethAll builds one of
 * these from its "air_quality" value and keeps whatever toBean returns.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import com.velviria.almanac.util.analytics.JsonUtils;

public class AirQuality extends AbsJsonable<AirQuality> {
    /**
     * pm2.5 指数
     */
    public QualityItem pm25;

    /**
     * pm10指数
     */
    public QualityItem pm10;

    /**
     * O3指数
     */
    public QualityItem o3;

    /**
     * no2指数
     */
    public QualityItem no2;

    /**
     * so2指数
     */
    public QualityItem so2;

    /**
     * CO指数
     */
    public QualityItem co;

    /**
     * 跟AQI同级的
     */
    public QualityDetail mass;

    @Override
    public AirQuality toBean(String json) {
        // Stays true until at least one of the seven keys yields non-empty text, and that decides
        // between returning this and returning null.
        boolean empty = true;
        JSONObject jsonObj = str2Json(json);
        // optString gives "" for a missing key, which skips the branch below. For a nested object
        // it gives the object's JSON text, so the whole object is passed on to QualityItem.toBean.
        String pm25Str = jsonObj.optString("pm2.5");

        if (!TextUtils.isEmpty(pm25Str)) {
            pm25 = new QualityItem();
            pm25.toBean(pm25Str);
            empty = false;
        }

        String pm10Str = jsonObj.optString("pm10");
        if (!TextUtils.isEmpty(pm10Str)) {
            pm10 = new QualityItem();
            pm10.toBean(pm10Str);
            empty = false;

        }

        String o3Str = jsonObj.optString("o3");
        if (!TextUtils.isEmpty(o3Str)) {
            o3 = new QualityItem();
            o3.toBean(o3Str);
            empty = false;
        }

        String no2Str = jsonObj.optString("no2");
        if (!TextUtils.isEmpty(no2Str)) {
            no2 = new QualityItem();
            no2.toBean(no2Str);
            empty = false;
        }

        String so2Str = jsonObj.optString("so2");
        if (!TextUtils.isEmpty(so2Str)) {
            so2 = new QualityItem();
            so2.toBean(so2Str);
            empty = false;
        }

        String coStr = jsonObj.optString("co");
        if (!TextUtils.isEmpty(coStr)) {
            co = new QualityItem();
            co.toBean(coStr);
            empty = false;
        }

        String massStr = jsonObj.optString("mass");
        if (!TextUtils.isEmpty(massStr)) {
            mass = new QualityDetail();
            mass.toBean(massStr);
            empty = false;
        }

        // Returns null when none of the seven keys had content, for example for "{}". A caller
        // that assigns the result, as WethAll does, then holds no AirQuality at all. Fields set by
        // an earlier call on the same object are not cleared.
        return empty ? null : this;
    }

    @Override
    public String toJson() {
        if (this != null) {
            JSONObject jsonObj = new JSONObject();

            // Null parts are left out entirely, so a later toBean sees "" for that key and leaves
            // the field null.
            if (pm25 != null) {
                JsonUtils.put(jsonObj, "pm2.5", pm25.toJson());
            }
            if (pm10 != null) {
                JsonUtils.put(jsonObj, "pm10", pm10.toJson());
            }
            if (o3 != null) {
                JsonUtils.put(jsonObj, "o3", o3.toJson());
            }
            if (no2 != null) {
                JsonUtils.put(jsonObj, "no2", no2.toJson());
            }
            if (so2 != null) {
                JsonUtils.put(jsonObj, "so2", so2.toJson());
            }
            if (co != null) {
                JsonUtils.put(jsonObj, "co", co.toJson());
            }
            if (mass != null) {
                JsonUtils.put(jsonObj, "mass", mass.toJson());
            }

            return jsonObj.toString();
        }

        return null;
    }

    @Override
    public String toString() {
        return "AirQuality{" +
                "pm25=" + pm25 +
                ", pm10=" + pm10 +
                ", o3=" + o3 +
                ", no2=" + no2 +
                ", so2=" + so2 +
                ", co=" + co +
                ", mass=" + mass +
                '}';
    }
}
