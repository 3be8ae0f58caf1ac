/*
 * Hides the soft keyboard for the activity's focused view, logging any failure instead of
 * throwing.
 */
package com.velviria.almanac.util.system;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import oms.mmc.util.LogUtil;

/**
 * 软键盘助手
 */
public class KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    public static void hideKeyboard(Context context) {

        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // The context must be an Activity with a focused view. Otherwise the cast fails or
                // getCurrentFocus() returns null, and the catch below logs the resulting
                // exception.
                imm.hideSoftInputFromWindow(((Activity) context)
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        } catch (Exception e) {
            LogUtil.e("hide keyboard is error ==> " + e.toString());
        }
    }

}
