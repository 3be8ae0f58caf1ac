package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

public class BaseAlmanacLayout extends FrameLayout {

    private AlmanacData almanacData;

    public BaseAlmanacLayout(Context context) {
        super(context);
    }

    public BaseAlmanacLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the day's data; subclasses call super and then fill their views. */
    public void setAlmanacData(AlmanacData almanacData) {
        this.almanacData = almanacData;
    }

    public AlmanacData getAlmanacData() {
        return almanacData;
    }
}
