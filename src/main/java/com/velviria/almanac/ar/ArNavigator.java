/*
 * Opens the AR main screen by route path with the given context, with no registration check.
 */
package com.velviria.almanac.ar;

import android.content.Context;

import com.velviria.almanac.RouterBuilder;

public class ArNavigator {

    /** 打开 AR 主界面 */
    public static void openArMain(Context context) {
        RouterBuilder.forPath("/ar/act/main").navigate(context);
    }
}
