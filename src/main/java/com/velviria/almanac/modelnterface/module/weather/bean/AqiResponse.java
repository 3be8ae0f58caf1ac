/*
 * Gson shape of a response: a results list whose entries each wrap an air detail, which holds the
 * city's AqiInfo with aqi and quality strings. A Gson that skips unannotated fields uses only the
 * @Expose fields.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PM2.5质量相关接口
 */
public class AqiResponse {

    /**
     * 具体结果
     */
    @Expose
    @SerializedName("results")
    public List<AirResult> results;

    /**
     * 具体结果
     */
    public static class AirResult{

        /**
         * 详情
         */
        @Expose
        @SerializedName("air")
        public AirDetail air;

        public static class AirDetail{

            /**
             * 城市
             */
            @Expose
            @SerializedName("city")
            public AqiInfo city;
        }
    }
}
