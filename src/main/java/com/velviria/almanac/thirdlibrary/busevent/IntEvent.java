/*
 * Carries one immutable integer as an event-bus message to its subscribers.
 */
package com.velviria.almanac.thirdlibrary.busevent;

/**
 * EventBus 事件：带一个整数值（如记事本要切换到的标签页）。
 */
public class IntEvent {

    public final int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
