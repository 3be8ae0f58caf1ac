package com.velviria.almanac.base.view.dailog.datepicker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public class BottomMarginUtil {

    /**
     * The part of the activity's window covered at the bottom by system bars (the navigation
     * bar), so content placed at the bottom of the decor view stays visible; 0 when unknown.
     */
    public static int getBottomMargin(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? 0 : insets.getSystemWindowInsetBottom();
    }
}
