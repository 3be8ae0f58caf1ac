/*
 * Thin wrappers over ContextCompat, so widget code resolves drawables and colours the same way on
 * every API level.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 按系统版本取图片和颜色资源。
 */
public final class WidgetResUtil {

    private WidgetResUtil() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        // Returns the resolved colour value, not the resource id.
        return ContextCompat.getColor(context, resId);
    }
}
