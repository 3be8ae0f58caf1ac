/*
 * Mutable holder for one calculation entry: type, almanac data and index set at construction, plus
 * an optional card, extra object, visibility flag and level.
 */
package com.velviria.almanac.almanac.cesuan.bean;

import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

public class CalcItem {
    public int type = -1;
    public AlmanacData data = null;
    public CardBean card = null;
    public int index = -1;
    public Object extra = null;
    public boolean visible = true;
    public int level = 1;
    /**
     * 新建一个日历计算项
     */
    public CalcItem(int type, AlmanacData data, int index) {
        this.type = type;
        this.data = data;
        this.index = index;
    }

}
