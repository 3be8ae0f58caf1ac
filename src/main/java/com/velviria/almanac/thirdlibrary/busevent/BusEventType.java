/*
 * Carries one EventType through the event bus so subscribers can tell which refresh is being asked
 * for.
 */
package com.velviria.almanac.thirdlibrary.busevent;

/**
 * EventBus 事件：按类型通知刷新。
 */
public class BusEventType {

    public enum EventType {
        /** 回到今天时刷新广告位。 */
        UPDATE_BAIDU_AD
    }

    public final EventType type;

    public BusEventType(EventType type) {
        this.type = type;
    }
}
