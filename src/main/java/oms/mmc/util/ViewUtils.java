/*
 * One helper that forwards to ViewFinder.findView with a listener, returning the found view.
 */
package oms.mmc.util;

import android.view.View;

/**
 * 按 id 找控件并设置点击监听，见 {@link ViewFinder}。
 */
public class ViewUtils {

    public static <T extends View> T findViewWithListener(View parent, int id, View.OnClickListener listener) {
        return ViewFinder.findView(parent, id, listener);
    }
}
