/*
 * TextView that keeps a zodiac icon on each side of its text.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 生肖相冲：文字两侧各一个生肖图标。
 */
public class ZodiacsAfoulView extends TextView {

    /**
     * Both sides are remembered because setCompoundDrawablesWithIntrinsicBounds replaces all four
     * drawables; without these fields, setting one side would clear the other.
     */
    private Drawable left;
    private Drawable right;

    public ZodiacsAfoulView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableLeft(Drawable drawable) {
        left = drawable;
        setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    public void setDrawableRight(Drawable drawable) {
        right = drawable;
        setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }
}
