package com.velviria.almanac.base.view.dailog.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class DatePickerUtils {

    /** Status bar height plus the theme's action bar height (56dp when the theme has none). */
    public static int getOffset(Context context) {
        int statusBar = 0;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = context.getResources().getDimensionPixelSize(id);
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBar = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics()));
        a.recycle();
        return statusBar + actionBar;
    }
}
