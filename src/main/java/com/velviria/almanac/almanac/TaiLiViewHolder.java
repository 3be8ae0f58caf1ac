/*
 * Holds the views of one almanac row so that TaiLiAdapter can fill them on each bind without
 * searching the layout again. The fields are package-private and set once in the constructor, and
 * the adapter writes into them directly.
 */
package com.velviria.almanac.almanac;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velviria.almanac.base.view.DayTextView;
import com.velviria.almanac.util.view.TextViewVertical;

/**
 * <pre>
 *     desc   : 胎历表格布局
 * </pre>
 */

class TaiLiViewHolder extends RecyclerView.ViewHolder {
    /**
     * 胎历背景图
     */
    ImageView icon;
    /**
     * 节气
     */
    ImageView jieqiIcon;
    /**
     * 星期 农历日期
     */
    TextViewVertical weekNongli;
    /**
     * 公历月份 繁体月份
     */
    DayTextView month, monthTraditional;
    /**
     * 公历月份中的第几天
     */
    DayTextView monthDay;
    /**
     * 农历日期
     */
    TextViewVertical lunarDate;
    /**
     * 宜 忌
     */
    TextViewVertical yi, ji;

    /**
     * Each id must exist in the row layout that TaiLiAdapter inflates, or the matching field is
     * null and binding that row fails.
     */
    public TaiLiViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.huangli_taili);
        weekNongli = itemView.findViewById(R.id.taili_week_nongli);
        month = itemView.findViewById(R.id.taili_month);
        monthTraditional = itemView.findViewById(R.id.taili_month_fanti);
        monthDay = itemView.findViewById(R.id.taili_monthday);
        lunarDate = itemView.findViewById(R.id.taili_month_day);
        yi = itemView.findViewById(R.id.tali_yi);
        ji = itemView.findViewById(R.id.tali_ji);
        jieqiIcon = itemView.findViewById(R.id.taili_jieqi);
    }
}
