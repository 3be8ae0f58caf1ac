/*
 * Cell with a title line and a content block below it, both created in code and centred;
 * setContent replaces both texts on every call.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题加若干行内容的黄历格子。
 */
public class TitleContentView extends LinearLayout {

    private final TextView titleText;
    private final TextView contentText;

    public TitleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        contentText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        contentText.setGravity(Gravity.CENTER);
        addView(titleText);
        addView(contentText);
    }

    /**
     * @param titleOnTop true 时标题在上且内容逐行排列，false 时同样逐行排列
     */
    public void setContent(boolean titleOnTop, String title, String... lines) {
        titleText.setText(title);
        // Lines are joined with newlines, so "a", "b" shows as two rows, and no lines gives empty
        // content.
        contentText.setText(TextUtils.join("\n", lines));
    }

    public void setTextColor(int color) {
        // Colours the title TextView only.
        titleText.setTextColor(color);
    }
}
