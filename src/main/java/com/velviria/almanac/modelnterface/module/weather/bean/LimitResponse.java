package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 限行查询
 */
public class LimitResponse{

    /**
     * 列表Bean
     */
    @Expose
    @SerializedName("limits")
    public List<LimitItem> limits;

    /**
     * 列表说明
     */
    public static class LimitItem{

        /**
         * 车牌尾号
         */
        @Expose
        @SerializedName("plates")
        public List<String> plates;

        /**
         * 描述
         */
        @Expose
        @SerializedName("memo")
        public String memo;
    }
}
