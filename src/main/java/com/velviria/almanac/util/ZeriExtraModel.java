/*
 * Serializable holder for a date-selection jump's target and title, so it can travel in an Intent
 * or Bundle. @Expose and @SerializedName tie both fields to the JSON keys target and title when
 * Gson is set to honour @Expose.
 */
package com.velviria.almanac.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 择日跳转的附加参数：目标（地址或择日类型）与标题。
 */
public class ZeriExtraModel implements Serializable {

    @Expose
    @SerializedName("target")
    private String target;

    @Expose
    @SerializedName("title")
    private String title;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
