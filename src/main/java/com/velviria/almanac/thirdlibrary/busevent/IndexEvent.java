/*
 * Carries a single immutable page index as an event-bus message.
 */
package com.velviria.almanac.thirdlibrary.busevent;

/**
 * EventBus 事件：带一个页面下标（如天气详情当前城市页）。
 */
public class IndexEvent {

    public final int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
