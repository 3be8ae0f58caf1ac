package com.velviria.almanac.base.card.callback;

import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

/**
 * Visibility hooks for a card: an enabled flag set from outside, plus the card's own canShow
 * check.
 */
public interface CardCallback {

    /**
     * 设置是否可用，可用时才能绘制到UI上
     */
    void setEnabled(boolean enabled);

    /**
     * 是否能显示（不是用户可设置的，属于卡片自己内部逻辑，该返回false，则不显示，完全读取不到用户设定的状态）
     *
     * @param holder 刷新时候的holder
     * @param item   当前元素
     * @return 是否可用
     */
    boolean canShow(RecyclerViewHolder holder, Object item, int position);
}
