/*
 * Renamed entry points that forward to the matching ViewFinder.findView overloads, with the same
 * unchecked cast and null behaviour.
 */
package oms.mmc.util;

import android.app.Activity;
import android.view.View;

/**
 * 按 id 找控件，见 {@link ViewFinder}。
 */
public class ViewUtil {

    public static <T extends View> T findView(Activity activity, int id) {
        return ViewFinder.findView(activity, id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return ViewFinder.findView(parent, id);
    }

    /**
     * The listener is set before the view is returned; a missing id throws NullPointerException in
     * ViewFinder.
     */
    public static <T extends View> T findClickableView(View parent, int id, View.OnClickListener listener) {
        return ViewFinder.findView(parent, id, listener);
    }
}
