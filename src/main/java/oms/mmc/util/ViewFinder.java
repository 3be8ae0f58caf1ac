/*
 * Generic findViewById helpers for an Activity or a parent View, with variants that also attach a
 * click listener and return the view.
 */
package oms.mmc.util;

import android.app.Activity;
import android.view.View;

/**
 * 按 id 找控件，可同时设置点击监听。
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast to T is not checked here; a wrong type fails with ClassCastException where the
        // caller assigns the result.
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id, View.OnClickListener listener) {
        T view = findView(activity, id);
        // If the id is not found the view is null and this call throws NullPointerException.
        view.setOnClickListener(listener);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id, View.OnClickListener listener) {
        T view = findView(parent, id);
        // Same null rule as the Activity variant: a missing id throws here.
        view.setOnClickListener(listener);
        return view;
    }
}
