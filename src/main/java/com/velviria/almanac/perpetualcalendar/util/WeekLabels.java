/*
 * Builds seven weekday labels rotated so the preferred first weekday comes first, coloring entries
 * from array indices 0 and 6 red and the rest black.
 */
package com.velviria.almanac.perpetualcalendar.util;

import android.content.Context;

import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.view.WeekLabelLayout;
import com.velviria.almanac.util.common.PreferenceUtils;

public class WeekLabels {


    public static WeekLabelLayout.WeekLabelItem[] buildWeekLabels(Context context) {
        final int weekHead = PreferenceUtils.getWeekHead(context);
        String[] weekLabels = context.getResources().getStringArray(R.array.alc_week_short);
        WeekLabelLayout.WeekLabelItem[] temp = new WeekLabelLayout.WeekLabelItem[7];
        int iPosition;
        // weekHead is 1-based; e.g. 2 yields indices 1,2,3,4,5,6,0. It must lie in 1..7 and the
        // array must hold seven entries.
        iPosition = weekHead - 1;//开始位置从首日开始
        for (int i = 0; i < 7; i++) {
            temp[i] = new WeekLabelLayout.WeekLabelItem();
            temp[i].text = weekLabels[iPosition];

            temp[i].colorRes = iPosition == 0 || iPosition == 6 ? R.color.oms_mmc_red : R.color.oms_mmc_black;
            iPosition++;
            iPosition %= 7;

        }
        return temp;
    }


}
