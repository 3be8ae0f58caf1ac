/*
 * Opens this app's market page through LaunchUtil, or shows a short fixed toast; Toast needs a
 * Looper thread, so call showWeixinNotInstalled from the main thread.
 */
package oms.mmc.tools;

import android.content.Context;
import android.widget.Toast;

import oms.mmc.util.LaunchUtil;

/**
 * 打开应用市场；提示未安装微信。
 */
public class AppLaunchUtil {

    public static void openAppMarket(Context context) {
        LaunchUtil.openAppMarket(context);
    }

    public static void showWeixinNotInstalled(Context context) {
        Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
    }
}
