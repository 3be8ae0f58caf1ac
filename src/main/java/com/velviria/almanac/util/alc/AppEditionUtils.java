/*
 * Answers edition questions with fixed values, so every branch keyed on them takes the domestic
 * full-edition path. Derived checks such as isEditionAllowed and shouldIgnorePush call the fixed
 * ones, so they are false too. It also wraps PackageManager and Settings lookups that report
 * failure as null, or fall back to another page, instead of throwing.
 */
package com.velviria.almanac.util.alc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 版本（渠道版本）判断。本应用是国内完整版：不是海外 GM 版，也不是功能受限版或特别版。
 */
public class AppEditionUtils {

    public static boolean isGmVersion(Context context) {
        return false;
    }

    public static boolean isGmEdition(Context context) {
        return false;
    }

    public static boolean isOverseasEdition(Context context) {
        return false;
    }

    public static boolean isLimitedEdition(Context context) {
        return false;
    }

    public static boolean isSpecialEdition(Context context) {
        return false;
    }

    public static boolean isSpecialVersion(Context context) {
        return false;
    }

    public static boolean isEditionRestricted(Context context) {
        return false;
    }

    /** 只在海外版开放的入口（如 Google Play 应用）。 */
    public static boolean isEditionAllowed(Context context) {
        // Always false here, since isGmEdition is.
        return isGmEdition(context);
    }

    public static boolean isMainEdition(Context context) {
        return true;
    }

    public static boolean isFullEdition(Context context) {
        return true;
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    /** 海外版不处理天气推送。 */
    public static boolean shouldIgnorePush(Context context) {
        // Always false here, since isOverseasEdition is.
        return isOverseasEdition(context);
    }

    /** 已安装时返回该应用的包信息，否则 null。 */
    public static PackageInfo getInstalledApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Flag 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            // Any other runtime failure from the package manager also yields null instead of
            // reaching the caller.
            return null;
        }
    }

    /**
     * 非网页地址（自定义 scheme）能由某个应用打开时返回处理它的 Activity，否则 null（交给内置网页打开）。
     */
    public static ResolveInfo resolveUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, the
        // same ones startActivity would choose from; the result is null when none matches.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** 打开本应用的通知设置页。 */
    public static void goNotifySetting(Context context) {
        Intent intent;
        // From API 26 the app's own notification settings page is opened; earlier versions get the
        // app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the general settings page. startIntent returns false instead of
            // throwing if that page is missing too.
            KeyboardUtil.startIntent(context, new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
