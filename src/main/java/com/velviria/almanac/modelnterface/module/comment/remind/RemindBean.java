/*
 * Serializable record of one reminder with a reminder time, a last-reminder time, an id and a
 * repeat type; RemindWrapper writes and reads these fields under its own JSON keys.
 */
package com.velviria.almanac.modelnterface.module.comment.remind;

import com.velviria.almanac.modelnterface.constant.CommonData;

import java.io.Serializable;

/**
 * 提醒实体
 */
public class RemindBean implements Serializable {
    /**
     * 提醒时间
     */
    public long time;
    /**
     * 提醒最后一次的时间
     */
    public long lastRemindTime;
    /**
     * 提醒id
     */
    public String id;
    /**
     * 提醒的方式
     */
    public CommonData.YueLiEnum.RepeatType repeatType;

    /**
     * Debug text only; storage goes through RemindWrapper.toJson, not through this string.
     */
    @Override
    public String toString() {
        return "RemindBean{" +
                "time=" + time +
                ", lastRemindTime=" + lastRemindTime +
                ", id='" + id + '\'' +
                ", repeatType=" + repeatType +
                '}';
    }
}
