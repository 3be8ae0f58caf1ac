/*
 * Spannable builder whose appendSpan adds text and spans exactly that new text; the append
 * override returns SpanBuilder so calls chain.
 */
package com.velviria.almanac.almanac.zeri.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class SpanBuilder extends SpannableStringBuilder {
    private int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpanBuilder() {
        super("");
    }

    public SpanBuilder appendSpan(CharSequence text, Object what) {
        append(text);
        // After appending 'cde' to 'ab', the length is 5 and the span covers 2 to 5; exclusive
        // flags keep later inserts at either edge outside it.
        applySpan(what, length() - text.length(), length());
        return this;
    }

    @Override
    public SpanBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    private void applySpan(Object what, int start, int end) {
        setSpan(what, start, end, flags);
    }
}
