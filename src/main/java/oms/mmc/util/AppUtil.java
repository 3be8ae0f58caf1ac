/*
 * Reads the app's label from VersionUtil and its icon from the PackageManager, using this app's
 * own ApplicationInfo.
 */
package oms.mmc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 本应用的名称与图标。
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return VersionUtil.getAppName(context);
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
