/*
 * Shows a direction as an up-arrow in the top text, rotated to point the given way.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 简版黄历的财神方位格子：上行为指向方位的箭头。
 */
public class LiteLuopanView extends PicsurroundView {

    public LiteLuopanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param direction 方位序号，0 为正北，顺时针每 45 度一个
     */
    public void setDirection(int direction) {
        setTopText("\u2191");
        // Rotation is absolute, so repeated calls do not add up; direction 2 gives 90 degrees,
        // pointing right.
        topText.setRotation(direction * 45f);
    }
}
