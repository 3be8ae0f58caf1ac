/*
 * Reads the "alc_channel" meta-data value from the app's own manifest entry.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            // Returns null only when there is no context or package manager; any other failure
            // path falls back to "lhl_cn".
            if (context == null || context.getPackageManager() == null) {
                return null;
            }
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // 没有配置meta-data时使用默认渠道
            String channel = bundle == null ? null : bundle.getString("alc_channel");
            // A missing metaData bundle or an empty value also gives "lhl_cn".
            if (TextUtils.isEmpty(channel)) {
                return "lhl_cn";
            }
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "lhl_cn";
    }
}
