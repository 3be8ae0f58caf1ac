/*
 * Reports whether an activity can no longer be used.
 */
package oms.mmc.util;

import android.app.Activity;
import android.os.Build;

/**
 * Activity 状态判断。
 */
public class ActivityUtil {

    /** 为 null、正在结束或已销毁时为 true（异步回调回来时不应再操作界面）。 */
    public static boolean isFinished(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older versions rely on isFinishing
        // alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
