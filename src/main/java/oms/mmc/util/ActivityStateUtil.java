/*
 * Gives the same answer as ActivityUtil.isFinished, including true for null.
 */
package oms.mmc.util;

import android.app.Activity;

/**
 * Activity 状态判断，见 {@link ActivityUtil}。
 */
public class ActivityStateUtil {

    public static boolean isFinished(Activity activity) {
        return ActivityUtil.isFinished(activity);
    }
}
