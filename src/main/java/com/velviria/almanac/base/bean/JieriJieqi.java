/*
 * A JishiMap that also carries a festival's name, description and day.
 */
package com.velviria.almanac.base.bean;

import com.velviria.almanac.module.db.jishi.JishiMap;

public class JieriJieqi extends JishiMap {

    private String name;
    private String desc;
    /** Day of the festival, epoch seconds. */
    private long timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Seconds, so multiply by 1000 before handing it to Date or Calendar.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
