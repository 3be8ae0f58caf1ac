/*
 * Adds a one-call append-with-span helper to SpannableStringBuilder and returns this so calls can
 * be chained.
 */
package com.talvavan.pay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * SpannableStringBuilder that can append a piece of text with one span over it.
 */
public class SpannableTextBuilder extends SpannableStringBuilder {

    public SpannableTextBuilder appendSpan(CharSequence text, Object span) {
        int start = length();
        append(text);
        // The start index is read before the append, so the span covers exactly the new text.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge unspanned.
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
