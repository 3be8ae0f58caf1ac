/*
 * Static helpers shared by the lock-screen code. holdContextAndInit stores the application context
 * that ScreenLockPropertyUtil reads back. A main-looper Handler lets any thread post work to the
 * UI thread. mainProcess reports whether the current process is the app's default one.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * 锁屏组件的通用工具：持有 Application 的 Context、主线程 Handler，判断进程等
 */
public class ScreenLockUtil {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void holdContextAndInit(Context context) {
        // Storing the application context rather than the context passed in avoids keeping an
        // activity alive. Until this runs, getApplicationContext returns null.
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /**
     * Context 是正在关闭的 Activity 时为 true
     */
    public static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * 当前是否运行在应用的主进程（进程名等于包名）
     */
    public static boolean mainProcess(Context context) {
        String processName = null;
        // API 28 and above read the process name directly. Lower levels look for this pid among
        // the running processes.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        // If no name is found, the process counts as main. Example: a process named after the
        // package plus ":push" returns false.
        return processName == null || processName.equals(context.getPackageName());
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 滑动关闭时让窗口变透明，露出下面的界面
     */
    public static void convertActivityToTranslucent(Activity activity) {
        // setTranslucent is public only from API 30, so on lower levels this does nothing and the
        // window stays opaque.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
