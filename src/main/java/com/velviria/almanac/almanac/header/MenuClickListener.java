/*
 * Callback interface through which TitleMenuPresenter reports a tap on its today/ad icon.
 */
package com.velviria.almanac.almanac.header;

/**
 * 日历菜单栏点击事件
 **/

public interface MenuClickListener {

    void onTodayAdClick();
}
