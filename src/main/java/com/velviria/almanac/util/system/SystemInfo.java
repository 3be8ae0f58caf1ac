/*
 * Reads display and process facts: action bar and status bar heights, screen size, the current
 * process name and manifest meta-data. Each lookup is independent. Failures in the status bar and
 * meta-data lookups turn into 0 or "", and getProcessName returns null when the running-process
 * list is null.
 */
package com.velviria.almanac.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Process;
import android.view.WindowManager;

import java.util.List;

public class SystemInfo {

    public static float getActionBarHeight(Context context) {
        int[] abSzAttr = new int[]{
                android.R.attr.actionBarSize
        };
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(abSzAttr);
        try {
            // Returns the theme's actionBarSize in pixels, or 0 when the theme does not define it.
            // The finally block recycles the TypedArray even if reading throws.
            return typedArray.getDimension(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // 通过反射读取系统内部的状态栏高度资源
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")
                    .get(dimenInstance).toString());
            int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            return statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getProcessName(Context context, int pid) {
        // Starts from the package name, so a pid not found in the list yields the package name. A
        // null list yields null.
        String processName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) return null;

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // There is no break, so if several entries matched, the last one would win.
            if (pid == info.pid) {
                processName = info.processName;
            }
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        // Compares ignoring case. A null process name makes the comparison false.
        return context.getApplicationContext().getPackageName().equalsIgnoreCase(
                getProcessName(context, Process.myPid()));
    }

    public static int[] getScreenSize(Context context) {
        int[] temp = new int[2];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Index 0 holds the width and index 1 the height of the default display.
        temp[0] = wm.getDefaultDisplay().getWidth();
        temp[1] = wm.getDefaultDisplay().getHeight();
        return temp;
    }

    public static String getMetaData(Context context, String keyName) {
        String result = "";

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getString returns null for a missing key. If the lookup throws, for example when
            // there is no meta-data bundle, the initial "" is returned.
            result = info.metaData.getString(keyName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

}
