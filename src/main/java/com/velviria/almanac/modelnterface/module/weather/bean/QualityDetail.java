/*
 * Summary entry of an air-quality reading, stored under "mass" in AirQuality, with every value
 * kept as a string. toBean reads, and toJson writes, the same four keys: level, influence, suggest
 * and aqi.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import com.velviria.almanac.util.analytics.JsonUtils;

/**
 * 空气质量详情
 */
public class QualityDetail extends AbsJsonable<QualityDetail> {
    /**
     * 空气质量等级
     */
    public String level;

    /**
     * 对人体健康的影响
     */
    public String influence;

    /**
     * 空气质量得建议
     */
    public String suggest;

    /**
     * 空气质量最大建议值
     */
    public String max;

    /**
     * aqi 值
     */
    public String aqi;

    @Override
    public QualityDetail toBean(String json) {
        JSONObject jsonObj = str2Json(json);
        // Missing keys become "" instead of null. Neither toBean nor toJson touches max, so it
        // stays null after parsing and shows as null in toString.
        level = jsonObj.optString("level", "");
        influence = jsonObj.optString("influence", "");
        suggest = jsonObj.optString("suggest", "");
        aqi = jsonObj.optString("aqi", "");

        return this;
    }

    @Override
    public String toJson() {
        if (this != null) {
            JSONObject jsonObj = new JSONObject();
            JsonUtils.put(jsonObj, "level", level);
            JsonUtils.put(jsonObj, "influence", influence);
            JsonUtils.put(jsonObj, "suggest", suggest);
            JsonUtils.put(jsonObj, "aqi", aqi);
            return jsonObj.toString();
        }

        return null;
    }

    @Override
    public String toString() {
        return "QualityDetail{" +
                "level='" + level + '\'' +
                ", influence='" + influence + '\'' +
                ", suggest='" + suggest + '\'' +
                ", max='" + max + '\'' +
                ", aqi='" + aqi + '\'' +
                '}';
    }
}
