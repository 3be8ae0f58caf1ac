/*
 * Gson data holder for one page of voice entries, mapped from the JSON keys total, page and list,
 * and read through plain getters.
 */
package com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoicePageModel {

    @Expose
    @SerializedName(value = "total")
    private int total;
    @Expose
    @SerializedName(value = "page")
    private int page;
    @Expose
    @SerializedName(value = "list")
    private List<DailyVoiceModel.VoiceBean> list;

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public List<DailyVoiceModel.VoiceBean> getList() {
        return list;
    }
}
