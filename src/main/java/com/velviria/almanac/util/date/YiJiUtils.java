/*
 * Maps small integer codes to text for the 宜/忌 (suitable/avoid) display. getWeekDays chooses
 * between the start and end weekday lists, which WeekUtils reorders to follow the stored first day
 * of the week. getYiText and getJiText each map an index from 0 to 3 to one string resource.
 */
package com.velviria.almanac.util.date;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.almanac.base.R;

/**
 * 宜忌工具
 */
@SuppressWarnings("ALL")
public class YiJiUtils {
    /**
     * 获取星期
     *
     * @param context 上下文
     * @param type    类型
     * @return 字符
     */
    public static String[] getWeekDays(Context context, int type) {
        String[] ret = null;
        Resources res = context.getResources();
        // Types 0, 1 and 2 share the start list. Type 3 and any unlisted value reach the default
        // branch and get the end list.
        switch (type) {
            case 0:
            case 1:
            case 2: {
                ret = WeekUtils.getStartWeekDays(context, res);
            }
            break;
            case 3:
            default: {
                ret = WeekUtils.getEndWeekDays(context, res);
                break;
            }
        }
        return ret;
    }

    /**
     * 获取宜
     *
     * @param context 上下文
     * @param idx     下标
     * @return 文本
     */
    public static String getYiText(Context context, int idx) {
        String ret = "";
        Resources res = context.getResources();
        // Indexes 0 to 3 each pick one resource string; any other index leaves the empty string.
        switch (idx) {
            case 0: {
                ret = res.getString(R.string.alc_data_yi_cn_s);
                break;
            }
            case 1: {
                ret = res.getString(R.string.alc_data_yi_cn_h);
                break;
            }
            case 2: {
                ret = res.getString(R.string.alc_data_yi_cn_t);
                break;
            }
            case 3: {
                ret = res.getString(R.string.alc_data_yi_cn_e);
                break;
            }
        }
        return ret;
    }

    /**
     * 获取忌
     *
     * @param context 上下文
     * @param idx     下标
     * @return 文本
     */
    public static String getJiText(Context context, int idx) {
        String ret = "";
        Resources res = context.getResources();
        // Uses the same index mapping as getYiText, with 忌 resources, and also returns "" for an
        // unlisted index.
        switch (idx) {
            case 0: {
                ret = res.getString(R.string.alc_data_ji_cn_s);
                break;
            }
            case 1: {
                ret = res.getString(R.string.alc_data_ji_cn_h);
                break;
            }
            case 2: {
                ret = res.getString(R.string.alc_data_ji_cn_t);
                break;
            }
            case 3: {
                ret = res.getString(R.string.alc_data_ji_cn_e);
                break;
            }
        }
        return ret;
    }

}
