/*
 * Entry of a channel ad config, mapped from JSON by Gson. The SerializedName keys tie fields to
 * the JSON, and only getters exist, so values come only from deserialization. Missing keys leave
 * null, or 0 for action and the time window.
 */
package com.velviria.almanac.base.bean;

import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.util.ZeriExtraModel;

import java.io.Serializable;

public class MultiChannelApiBean implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("ad_img")
    private String adImg;
    /** Jump action type, as in JumpProtocol. */
    @SerializedName("action_type")
    private int action;
    @SerializedName("action_content")
    private String actionContent;
    @SerializedName("zeri_extra")
    private ZeriExtraModel extraModel;
    /** Start and end of the showing window, in seconds. */
    @SerializedName("start_at")
    private long startAt;
    /**
     * Compare these with seconds, for example System.currentTimeMillis() / 1000, not milliseconds.
     */
    @SerializedName("end_at")
    private long endAt;

    public String getTitle() {
        return title;
    }

    public String getAdImg() {
        return adImg;
    }

    public int getAction() {
        return action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public ZeriExtraModel getExtraModel() {
        return extraModel;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }
}
