/*
 * One pollutant entry of an AirQuality reading, with current, min and max values kept as strings.
 * toBean and toJson use the same three keys, so toJson output parses back through toBean.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import com.velviria.almanac.util.analytics.JsonUtils;

/**
 * 各种空气质量指数子项
 */
public class QualityItem extends AbsJsonable<QualityItem> {
    /**
     * 当前指数值
     */
    public String current;

    /**
     * 最小值
     */
    public String min;

    /**
     * 最大值
     */
    public String max;

    @Override
    public QualityItem toBean(String json) {
        JSONObject jsonObj = str2Json(json);
        // A missing key yields "", so no field is null after toBean. A number such as 35 in the
        // JSON comes back as the text "35".
        current = jsonObj.optString("current", "");
        min = jsonObj.optString("min", "");
        max = jsonObj.optString("max", "");

        return this;
    }

    @Override
    public String toJson() {
        if (this != null) {
            JSONObject jsonObj = new JSONObject();

            JsonUtils.put(jsonObj, "current", current);
            JsonUtils.put(jsonObj, "min", min);
            JsonUtils.put(jsonObj, "max", max);

            return jsonObj.toString();
        }

        return null;
    }

    @Override
    public String toString() {
        return "QualityItem{" +
                "current='" + current + '\'' +
                ", min='" + min + '\'' +
                ", max='" + max + '\'' +
                '}';
    }
}
