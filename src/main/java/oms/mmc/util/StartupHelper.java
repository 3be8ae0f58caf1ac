/*
 * Each init call adds one to the launch count and stores the current time as the first launch only
 * when none is stored yet.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 记录启动次数与首次启动时间（保存在通用存储中）。
 */
public class StartupHelper {

    public static final String KEY_LAUNCH_COUNT = "mmc_launch_count";
    public static final String KEY_FIRST_LAUNCH_TIME = "mmc_first_launch_time";

    public static void init(Context context) {
        // The Integer default makes the read an int; on first run it is 0, so 1 is stored.
        int count = (Integer) SharedPrefsUtil.get(context, KEY_LAUNCH_COUNT, 0);
        SharedPrefsUtil.put(context, KEY_LAUNCH_COUNT, count + 1);
        // A stored 0 means no time has been set yet, so later calls keep the first timestamp.
        if ((Long) SharedPrefsUtil.get(context, KEY_FIRST_LAUNCH_TIME, 0L) == 0L) {
            SharedPrefsUtil.put(context, KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
    }
}
