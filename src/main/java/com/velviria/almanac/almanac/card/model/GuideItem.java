/*
 * Plain holder for one weather life-index entry; the constructor sets only title and content, so
 * type stays 0 and img stays null.
 */
package com.velviria.almanac.almanac.card.model;

/**
 * 天气生活指数卡片的一项：标题与内容；类型 1 另带远程图标
 */
public class GuideItem {
    private int type;
    private String title;
    private String content;
    private String img;

    public GuideItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}
