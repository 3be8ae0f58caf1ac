/*
 * Immutable event-bus message that pairs the button's visibility with the page index it belongs
 * to.
 */
package com.velviria.almanac.thirdlibrary.busevent;

/**
 * EventBus 事件：标题栏「回今天」按钮是否显示（所选日期不是今天时显示）及所在页面。
 */
public class ToolBarTopItem {

    public final boolean show;
    public final int page;

    public ToolBarTopItem(boolean show, int page) {
        this.show = show;
        this.page = page;
    }
}
