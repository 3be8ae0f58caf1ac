/*
 * Static helpers that give the application instance and the current process name.
 */
package com.velviria.almanac.main.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.util.system.SystemInfo;

/**
 * 进程相关工具。
 */
public class ProcessUtil {

    /** 应用的 Context，Application.onCreate 开始后可用。 */
    public static Context getContext() {
        return AlmanacApplication.instance;
    }

    /** 当前进程名。 */
    public static String getProcessName() {
        // From API 28 the framework reports the name directly. Older versions look it up by pid
        // through SystemInfo, which needs the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return SystemInfo.getProcessName(getContext(), Process.myPid());
    }
}
