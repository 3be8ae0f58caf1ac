/*
 * Gson model for the list of choose-day and choose-time entrances. Each item adds a title and an
 * image to the jump parameters it inherits from JumpProtocol.GotoParams, so an item can be passed
 * wherever GotoParams is accepted.
 */
package com.velviria.almanac.almanac.zeri.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.util.JumpProtocol;

import java.util.List;

/**
 * 黄历页择日、择时入口列表（/choice/entrance.json）
 */
public class HuangliZeriListBean {

    /**
     * Gson leaves this null when the response has no list key.
     */
    @Expose
    @SerializedName(value = "list")
    private List<ZeriItem> list;

    public List<ZeriItem> getList() {
        return list;
    }

    public void setList(List<ZeriItem> list) {
        this.list = list;
    }

    /**
     * 一个入口：标题、图标与跳转参数
     */
    public static class ZeriItem extends JumpProtocol.GotoParams {
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "img")
        private String img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
