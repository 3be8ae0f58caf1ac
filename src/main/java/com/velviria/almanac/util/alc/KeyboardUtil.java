/*
 * Gathers small static helpers. The launching ones all pass through startIntent, which adds
 * NEW_TASK for non-Activity contexts. It turns a missing target or a refused permission into a
 * logged false instead of an exception. openUri, openUrl, openInBrowser and openMarket build
 * ACTION_VIEW intents for it, and launchApp first asks the package manager for a launch intent.
 * The service helpers likewise log start failures instead of throwing.
 */
package com.velviria.almanac.util.alc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LaunchUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.VersionUtil;

/**
 * 常用的界面与跳转工具：软键盘、打开网页/应用市场/其他应用、启动服务。
 */
public class KeyboardUtil {

    /** 打开意见反馈：交给系统的邮件应用。 */
    public static void openFeedback(Context context) {
        // ACTION_SENDTO with a bare mailto: matches only mail apps and names no recipient. The
        // subject is the app name, then " v", then the version name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                VersionUtil.getAppName(context) + " v" + VersionUtil.getVersionName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("KeyboardUtil", "no mail app", e);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService may return null, hence the check. Flag 0 hides the keyboard without
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isMainThread() {
        // True only on the thread whose looper is the main looper; a thread with no looper gets
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isToday(Calendar calendar) {
        return DateUtils.isToday(calendar);
    }

    /** 非空且不是 "null" 的文字（如图片地址）。 */
    public static boolean isValid(String text) {
        // The text is trimmed before the comparison, so " NULL " is rejected too, while "nullx"
        // passes.
        return !TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    /** 启动 Activity；非 Activity 的 Context 加上 NEW_TASK。找不到目标时返回 false。 */
    public static boolean startIntent(Context context, Intent intent) {
        // The caller's intent object is changed in place, so reusing it afterwards keeps the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("KeyboardUtil", "no activity for " + intent, e);
            return false;
        } catch (SecurityException e) {
            LogUtil.e("KeyboardUtil", "cannot start " + intent, e);
            return false;
        }
    }

    public static void openUri(Context context, String uri) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void openUrl(Context context, String url) {
        openUri(context, url);
    }

    public static void openInBrowser(Context context, String url) {
        openUri(context, url);
    }

    /** 在应用市场打开某个应用的详情页。 */
    public static void openMarket(Context context, String packageName) {
        if (!startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** 打开已安装的应用。 */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // False both when the package has no launch intent and when starting it fails.
        return intent != null && startIntent(context, intent);
    }

    /** 去应用市场给本应用评分。 */
    public static void launchDefault(Context context) {
        LaunchUtil.openAppMarket(context);
    }

    /** 去 Google Play 给本应用评分。 */
    public static void launchAlternative(Context context) {
        openUri(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /** 普通启动服务；后台不允许启动时只记录日志。 */
    public static void startService(Context context, Intent intent) {
        // Catches RuntimeException broadly, which covers the IllegalStateException thrown when the
        // app may not start a service from the background.
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            LogUtil.e("KeyboardUtil", "cannot start service " + intent, e);
        }
    }

    /** API 26 起以前台服务启动，否则普通启动。 */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, a service started this way must call startForeground soon
                // after it starts, or the system treats it as an error.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            LogUtil.e("KeyboardUtil", "cannot start service " + intent, e);
        }
    }

    /** 启动提醒服务（重新计算下一次提醒）。 */
    public static void scheduleReminder(Context context, Intent intent) {
        startServiceCompat(context, intent);
    }
}
