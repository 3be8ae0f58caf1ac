package com.velviria.almanac.modelnterface.module.discover.data;

import java.util.List;

/**
 * 发现页的一组入口（测算、在线工具）
 */
public class DiscoveryGroup {
    private String name;
    private List<DiscoveryBean> child;

    public DiscoveryGroup(String name, List<DiscoveryBean> child) {
        this.name = name;
        this.child = child;
    }

    public List<DiscoveryBean> getChild() {
        return child;
    }
}
