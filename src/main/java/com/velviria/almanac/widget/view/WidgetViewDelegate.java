/*
 * Shared contract for widget views: bind views, refresh content, set background transparency.
 */
package com.velviria.almanac.widget.view;

import android.view.View;

public interface WidgetViewDelegate {

    void bindViews(View view);

    void refresh();

    void setAlpha(int alphaPercent); // 设置透明度，alphaPercent为，0-100
}
