/*
 * Picks a short source location that names where a block happened. It scans only the first
 * non-empty sampled stack in a BlockInfo. From that stack it returns the location of the first
 * line that starts with the current process name, or else the location of the stack's first line.
 */
package oms.mmc.performance.block;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * describe ： 计算当前卡顿的类的，用于ANR日志定位和分类
 */

public final class StackFinder {
    /**
     * Looked up once on the first match attempt. It stays null when no running process has this
     * pid, in which case no line matches.
     */
    private static String processName;
    private static boolean initialized;

    /**
     * 计算当前卡顿的类
     */
    public static String findMainStack(Context context, BlockInfo blockInfo) {
        String mainStack = "";
        // Empty samples are skipped, and the method returns after the first non-empty one. An
        // empty stack list gives "".
        for (String stack : blockInfo.stacks) {
            if (!TextUtils.isEmpty(stack)) {
                String[] lines = stack.split("\n");

                for (String line : lines) {
                    String fileLocation = matchStackLine(context, line);
                    if (fileLocation != null) {
                        return fileLocation;
                    }
                }

                // 返回第一行
                return extractLocation(lines[0]);
            }
        }
        return mainStack;
    }

    private static String matchStackLine(Context context, String className) {
        if (!initialized) {
            initialized = true;
            processName = getCurrentProcessName(context);
        }

        if (processName != null && className.startsWith(processName)) {
            return extractLocation(className);
        }

        return null;
    }

    private static String extractLocation(String stackLine) {
        int start = stackLine.indexOf('(');
        int end = stackLine.indexOf(')');
        // "com.example.app.Main.run(Main.java:42)" gives "Main.java:42". A line without both
        // parentheses is returned whole.
        return (start >= 0 && end >= 0) ? stackLine.substring(start + 1, end) : stackLine;
    }

    /**
     * Finds this process's name by matching its pid in ActivityManager's list of running
     * processes.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

        if (processList != null && !processList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info != null && info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
