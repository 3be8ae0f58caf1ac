/*
 * The value is set once in the constructor and there are no setters, so a changed entry means a
 * new object.
 */
package com.velviria.almanac.modelnterface.module.discover.data;

/**
 * 一个入口：名称、图标与链接
 */
public class DiscoveryBean {
    private String name;
    private String img;
    private String url;

    public DiscoveryBean(String name, String img, String url) {
        this.name = name;
        this.img = img;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
