/*
 * Reads this package's PackageInfo and application label through the PackageManager of the given
 * context. The version methods each fetch the info again instead of caching it.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本信息。
 */
public class VersionUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, with no components or signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown as an unchecked IllegalStateException, so callers
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        // A package without a version name gives an empty string instead of null.
        return name == null ? "" : name;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the label CharSequence into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
