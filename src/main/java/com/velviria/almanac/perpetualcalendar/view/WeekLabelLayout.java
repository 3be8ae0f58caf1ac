/*
 * Builds a horizontal row of seven centred 14dp labels, each one seventh of the screen width, when
 * the view is created. setLabels then fills every label with the text and colour of the matching
 * item, but only when exactly seven items are given.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class WeekLabelLayout extends LinearLayout {

    private int[] weekDayOrder={Calendar.SATURDAY,Calendar.SUNDAY};

    public WeekLabelLayout(Context context) {
        super(context);
        init(context);
    }

    public WeekLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekLabelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.setOrientation(HORIZONTAL);

        // This is the screen width in pixels, not a density, so the cells split the full display
        // width and ignore the parent's padding.
        float density = getResources().getDisplayMetrics().widthPixels;
        float cellWidth = (density/7f);
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);

            // Rounded to the nearest pixel; for example, 1080 px / 7 is 154.29, plus 0.5 truncates
            // to 154.
            LinearLayout.LayoutParams params = new LayoutParams((int) (cellWidth+0.5f), LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            this.addView(textView);
        }
    }

    /**
     * A null array or one whose length is not seven is ignored silently, and the labels keep their
     * old text.
     */
    public void setLabels(WeekLabelItem[] items){
        int childCount = this.getChildCount();
        if (items == null || items.length!=childCount){
            return;
        }
        for (int i = 0; i < childCount; i++) {
            WeekLabelItem item = items[i];
            TextView textView= (TextView) this.getChildAt(i);
            textView.setText(item.text);
            // colorRes is a colour resource id, resolved again on each call.
            textView.setTextColor(getResources().getColor(item.colorRes));
        }

    }

    /**
     * One label: its text and a colour resource id.
     */
    public static class WeekLabelItem{
        public String text;
        public int colorRes;
    }
}
