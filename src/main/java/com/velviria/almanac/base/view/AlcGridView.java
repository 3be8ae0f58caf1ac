package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AlcGridView extends GridView {

    public AlcGridView(Context context) {
        super(context);
    }

    public AlcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
