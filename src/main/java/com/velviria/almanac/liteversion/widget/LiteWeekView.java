/*
 * Week cell that hangs a marker drawable to the right of the top text.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 简版黄历的星期格子，右上角可带“休/班”标记。
 */
public class LiteWeekView extends PicsurroundView {

    public LiteWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(int resId) {
        setDrawable(WidgetResUtil.getDrawable(getContext(), resId));
    }

    public void setDrawable(Drawable drawable) {
        // Replaces all four compound drawables of the top text, so passing null removes the
        // marker.
        topText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
