/*
 * Appends text to a SpannableStringBuilder, with optional span objects attached only to the newly
 * added range and optionally followed by a line break. Each method returns the same builder, so
 * calls can be chained. appendSpan, appendSpanLine and appendText all go through appendLine, the
 * last with no spans. showSoftInput focuses a view and asks the input method to open for it.
 */
package com.velviria.almanac.util.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 拼接带样式的文字：append 接在末尾，appendLine/appendSpan/appendSpanLine/appendText 接在末尾并换行。
 * 每个样式只作用于本次追加的文字。
 */
public class SpanUtil {

    public static SpannableStringBuilder append(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        // start and end bracket exactly the text just added: appending "cd" to "ab" gives the
        // range 2 to 4.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // Empty text leaves end equal to start, and no span is set then; null entries in spans are
        // skipped.
        if (spans != null && end > start) {
            for (Object span : spans) {
                if (span != null) {
                    // EXCLUSIVE_EXCLUSIVE keeps later appends, including the newline from
                    // appendLine, out of this span.
                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    public static SpannableStringBuilder appendLine(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        append(builder, text, spans);
        // The newline is appended after the spans were set, so it never carries them.
        return builder.append('\n');
    }

    public static SpannableStringBuilder appendSpan(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        return appendLine(builder, text, spans);
    }

    public static SpannableStringBuilder appendSpanLine(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        return appendLine(builder, text, spans);
    }

    public static SpannableStringBuilder appendText(SpannableStringBuilder builder, CharSequence text) {
        return appendLine(builder, text);
    }

    /** 让输入框获得焦点并弹出软键盘。 */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first, because the input method opens only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
