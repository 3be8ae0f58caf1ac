/*
 * Wraps one collected ResultData.Item for the collection list with per-row flags; CollectFragment
 * toggles isSelect in edit mode and deletes the selected rows.
 */
package com.velviria.almanac.almanac.zeri.bean;

/**
 * 收藏列表的item
 */
public class CollectItemBean {
    public boolean isOpen;
    public boolean isSelect;

    public ResultData.Item item;

    @Override
    public String toString() {
        return "CollectItemBean{" +
                "isOpen=" + isOpen +
                ", isSelect=" + isSelect +
                ", mDatas=" + item +
                '}';
    }
}
