/*
 * Base cell for the lite widgets: a vertical, centred LinearLayout that builds its two TextViews
 * in code, top then bottom. It exposes setters for their text and colour, plus an optional left
 * icon on the bottom line.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下两行文字的黄历格子（上行标题，下行内容），可在左侧带一个图标。
 */
public class PicsurroundView extends LinearLayout {

    /**
     * protected so subclasses such as LiteLuopanView and LiteWeekView can rotate or decorate the
     * top line directly.
     */
    protected final TextView topText;
    protected final TextView bottomText;

    public PicsurroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        topText = new TextView(context);
        bottomText = new TextView(context);
        topText.setGravity(Gravity.CENTER);
        bottomText.setGravity(Gravity.CENTER);
        addView(topText);
        addView(bottomText);
    }

    public void setTopText(CharSequence text) {
        topText.setText(text);
    }

    public void setBottomText(CharSequence text) {
        bottomText.setText(text);
    }

    public void setTopTextColor(int color) {
        topText.setTextColor(color);
    }

    public void setBottomTextColor(int color) {
        bottomText.setTextColor(color);
    }

    public void setDrawableLeft(Drawable drawable) {
        // Goes on the bottom text and clears that text's other compound drawables.
        bottomText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
