/*
 * Switches the broadcast receivers declared in this app's manifest on or off at runtime.
 * setReceiversEnabled reads the package's receiver list from the PackageManager. It passes that
 * list, with the matching enabled or disabled state, to setComponentsEnabled, which applies the
 * state to each receiver by class name.
 */
package com.velviria.almanac.widget.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 调用此方法即可动态启用或禁用本应用声明的所有广播接收器
 */
public class ReceiverEnabler {

    public static void enableReceivers(Context context) {
        setReceiversEnabled(context, true);
    }

    public static void setReceiversEnabled(final Context context, final boolean enabled) {
        PackageManager packageManager = context.getPackageManager();

        try {
            String packageName = context.getPackageName();
            // GET_RECEIVERS is needed for packageInfo.receivers to be filled in.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_RECEIVERS);
            if (packageInfo != null) {
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                setComponentsEnabled(context,
                        packageManager,
                        packageInfo.receivers,
                        (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED),
                        PackageManager.DONT_KILL_APP);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // The lookup is for this app's own package; a failure is only logged.
            exception.printStackTrace();
        }
    }

    public static void setComponentsEnabled(final Context context, final PackageManager packageManager, final ActivityInfo[] activityInfos,
                                            final int enabled, final int flags) {
        for (ActivityInfo activityInfo : activityInfos) {
            // Each receiver is addressed by the context's package plus its class name, and the
            // same state and flags apply to all of them.
            packageManager.setComponentEnabledSetting(new ComponentName(context, activityInfo.name), enabled, flags);
        }
    }


}
