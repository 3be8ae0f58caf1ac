/*
 * Holds the nested callback for the simple almanac grid: one method for the compass cell, which
 * receives the day's data, and one for other cells by type.
 */
package com.velviria.almanac.almanac.view;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/**
 * 简版黄历格子的点击回调
 */
public interface AlmanacActionListener {

    interface OnAlmanacListener {

        void onLuoPanClick(AlmanacData almanacData);

        void onActionClick(int type);
    }
}
