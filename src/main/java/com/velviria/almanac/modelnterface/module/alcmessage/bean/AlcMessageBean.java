package com.velviria.almanac.modelnterface.module.alcmessage.bean;

/**
 * 一条资讯消息：标题、配图与链接
 */
public class AlcMessageBean {
    private String title;
    private String imageUrl;
    private String targetUrl;

    public AlcMessageBean(String title, String imageUrl, String targetUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
