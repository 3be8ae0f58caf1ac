/*
 * Gson bean for one carousel ad slot. The outer class carries no fields; the data lives in the
 * nested item type, each field mapped from the JSON key given in its SerializedName. Both types
 * are Serializable, so an item can be passed in an Intent or a Bundle.
 */
package com.velviria.almanac.almanac.cesuan.Carousel;

import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.util.ZeriExtraModel;

import java.io.Serializable;

/**
 * 轮播广告位（频道配置 zeri_top_ad / zeri_detail_other 的条目）
 */
public class CarouselItemListBean implements Serializable {

    /**
     * One slot entry: image, jump action and content, extra payload, time window and status. It
     * has no setters, so all of these are read-only after parsing.
     */
    public static class CarouselItemBean implements Serializable {
        @SerializedName("img")
        private String img;
        /** Jump action type, as in JumpProtocol. */
        @SerializedName("action_type")
        private int action;
        @SerializedName("action_content")
        private String content;
        /**
         * Extra data carried with the item, read from the JSON key zeri_extra.
         */
        @SerializedName("zeri_extra")
        private ZeriExtraModel zeriItemExtra;
        /** Start and end of the showing window, in seconds. */
        @SerializedName("start_at")
        private long startAt;
        @SerializedName("end_at")
        private long endAt;
        /** 0 hides the item. */
        @SerializedName("status")
        private int status;

        public String getImg() {
            return img;
        }

        public int getAction() {
            return action;
        }

        public String getContent() {
            return content;
        }

        public ZeriExtraModel getZeriItemExtra() {
            return zeriItemExtra;
        }

        public long getStartAt() {
            return startAt;
        }

        public long getEndAt() {
            return endAt;
        }

        public int getStatus() {
            return status;
        }
    }
}
