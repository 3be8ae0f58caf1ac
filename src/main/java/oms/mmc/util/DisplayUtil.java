/*
 * Converts pixels to dp using the screen density.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 像素与 dp 换算。
 */
public class DisplayUtil {

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest dp for non-negative px: 100 px at
        // density 2.75 is 36.36 + 0.5, so 36.
        return (int) (px / density + 0.5f);
    }
}
