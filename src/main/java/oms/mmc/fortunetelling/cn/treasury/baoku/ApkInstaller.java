/*
 * Static helpers around PackageManager: list installed packages, build launch and install intents,
 * and start them. Both intents carry FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity,
 * can start them.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * 安装包的安装、已安装应用的查询与启动。
 */
public class ApkInstaller {

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** 已安装应用的信息，未安装时为 null。 */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package comes back as null instead of an exception, so callers check for
            // null to learn whether the app is installed.
            return null;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file to the system package installer through a file: URI and the APK MIME
        // type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void install(Context context, File file) {
        context.startActivity(getInstallIntent(context, file));
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = getLaunchIntent(context, packageName);
        // A package with no launchable activity is silently ignored.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
