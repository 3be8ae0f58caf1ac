/*
 * Pairs a text with a boolean flag in one immutable event-bus message.
 */
package com.velviria.almanac.thirdlibrary.busevent;

/**
 * EventBus 事件：一段文字加一个开关（如城市名与是否由用户手动刷新）。
 */
public class TextFlagEvent {

    public final String text;
    public final boolean flag;

    public TextFlagEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
