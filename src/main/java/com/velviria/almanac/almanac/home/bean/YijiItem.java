/*
 * A 宜忌 entry: its code, display text and selection flag. YijiGridAdapter reads them when drawing
 * and sets the flag through setSelected.
 */
package com.velviria.almanac.almanac.home.bean;

public class YijiItem {
    /**
     * 宜忌码
     */
    public int code;
    /**
     * 宜忌展示文本
     */
    public String text;
    /**
     * 是否选中
     */
    public boolean selected = false;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
