/*
 * Base list entry that pairs a position in a list with the title shown for it.
 */
package com.velviria.almanac.modelnterface.module.comment;

public class BaseSelectionItem {

    /**
     * 对应列表函数位置
     */
    public int pos;

    /**
     * 列表项主题
     */
    public String title;

    @Override
    public String toString() {
        return "BaseSelectionItem{" +
                "pos=" + pos +
                ", title='" + title + '\'' +
                '}';
    }
}
