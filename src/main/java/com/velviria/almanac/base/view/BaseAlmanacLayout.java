package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/** A layout that shows one day's almanac data; subclasses fill their views in setAlmanacData. */
public class BaseAlmanacLayout extends FrameLayout {

    public BaseAlmanacLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlmanacData(AlmanacData almanacData) {
    }
}
