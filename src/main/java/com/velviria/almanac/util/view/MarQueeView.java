/*
 * A single-line TextView whose marquee keeps running without the user giving it focus.
 */
package com.velviria.almanac.util.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动（跑马灯）文字，不需要获得焦点就一直滚动。
 */
public class MarQueeView extends TextView {

    public MarQueeView(Context context) {
        this(context, null);
    }

    public MarQueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        // TextView animates a marquee only while it is selected or focused; selecting it here and
        // always reporting focus keeps it scrolling.
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
