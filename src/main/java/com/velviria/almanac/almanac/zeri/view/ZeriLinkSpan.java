/*
 * Clickable text span that paints its text in a fixed red with an underline and hands each click
 * to an optional listener, passing itself so one listener can tell which span was tapped.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 带下划线的可点击文字Span
 *
 */
public class ZeriLinkSpan extends ClickableSpan {

    private OnSpanClickListener listener;

    public ZeriLinkSpan(OnSpanClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(0xFFBB353E);
        ds.clearShadowLayer();
        ds.setUnderlineText(true);
        // A zero background color drops any highlight background the paint would otherwise carry.
        ds.bgColor = 0;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, this);
        }
    }

    public interface OnSpanClickListener<T extends ZeriLinkSpan>{
        void onSpanClick(View view, T span);
    }

}
