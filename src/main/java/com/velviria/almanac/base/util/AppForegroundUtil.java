/*
 * Two static checks on this app's state through ActivityManager; they keep no state of their own.
 */
package com.velviria.almanac.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppForegroundUtil {

    /** A desktop notice may show only while none of this app's screens is in the foreground. */
    public static boolean canShowDesktopWindow(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the window is not allowed.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Without a process list the window is allowed.
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only this process's entry counts. Any importance other than FOREGROUND, such as
            // VISIBLE or SERVICE, allows the window, and so does finding no matching entry.
            if (info.pid == pid) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** True when the app has no task (no activity kept in the background). */
    public static boolean hasNoBackgroundActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without an ActivityManager the app counts as having no task.
            return true;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        // getAppTasks lists only this app's own tasks; null or empty means no activity is kept.
        return tasks == null || tasks.isEmpty();
    }
}
