package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 生活指数
 */
public class LifeIndex {

    /**
     * 洗车指数
     */
    @Expose
    @SerializedName("car_washing")
    public CarWashIndex carWashing;
    /**
     * 穿衣指数
     */
    @Expose
    @SerializedName("dressing")
    public DressingIndex dressing;
    /**
     * 感冒指数
     */
    @Expose
    @SerializedName("flu")
    public FluIndex flu;
    /**
     * 运动指数
     */
    @Expose
    @SerializedName("sport")
    public SportIndex sport;
    /**
     * 旅游指数
     */
    @Expose
    @SerializedName("travel")
    public TravelIndex travel;
    /**
     * 紫外线指数
     */
    @Expose
    @SerializedName("uv")
    public UvIndex uv;

    /**
     * 洗车指数
     */
    public static class CarWashIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }

    /**
     * 穿衣指数
     */
    public static class DressingIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }

    /**
     * 感冒指数
     */
    public static class FluIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }

    /**
     * 运动指数
     */
    public static class SportIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }

    /**
     * 旅游指数
     */
    public static class TravelIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }

    /**
     * 紫外线指数
     */
    public static class UvIndex {
        /**
         * 指数的简短描述
         */
        @Expose
        @SerializedName("brief")
        public String brief;
        /**
         * 详细描述
         */
        @Expose
        @SerializedName("details")
        public String details;
    }
}
