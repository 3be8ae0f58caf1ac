/*
 * Forwards to ActivityUtil.isFinished, which includes the API 17 destroyed check.
 */
package oms.mmc.util;

import android.app.Activity;

/**
 * 界面是否还能使用，见 {@link ActivityUtil}。
 */
public class ContextUtil {

    /** Activity 为 null、正在结束或已销毁时为 true。 */
    public static boolean isInvalid(Activity activity) {
        return ActivityUtil.isFinished(activity);
    }
}
