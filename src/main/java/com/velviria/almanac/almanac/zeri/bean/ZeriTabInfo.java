/*
 * Holds one tab's tag, display name and ZeriType list, as built by ZeriTabFactory.buildTabs; there
 * are only getters, and the list reference is kept exactly as passed in.
 */
package com.velviria.almanac.almanac.zeri.bean;

import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

import java.io.Serializable;
import java.util.List;

public class ZeriTabInfo implements Serializable {
    private String tag;
    private String name;
    private List<ZeriType> zeriTypeList;

    public ZeriTabInfo(String tag, String groupName, List<ZeriType> zeriTypeList) {
        this.tag = tag;
        this.name = groupName;
        this.zeriTypeList = zeriTypeList;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public List<ZeriType> getZeriTypeList() {
        return zeriTypeList;
    }
}
