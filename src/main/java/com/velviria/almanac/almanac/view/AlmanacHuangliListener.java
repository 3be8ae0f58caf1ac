/*
 * Reports a tapped almanac item's type code together with that day's data.
 */
package com.velviria.almanac.almanac.view;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/**
 * 黄历条目点击监听
 */
public interface AlmanacHuangliListener {

    void onItemSelected(AlmanacData almanacData, int index);

}
