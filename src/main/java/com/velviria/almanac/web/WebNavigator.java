package com.velviria.almanac.web;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.RouterBuilder;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.VersionUtil;

/**
 * Web 相关页面导航封装
 */
public final class WebNavigator {

    /**
     * 打开网页 URL
     * @param url 目标地址
     */
    public static void openWebUrl(String url) {
        // A null context is passed straight on to navigate.
        openWebUrlInContext(null, url);
    }

    /**
     * 在指定上下文中打开 URL
     * @param context 上下文
     * @param url 目标地址
     */
    public static void openWebUrlInContext(Context context, String url) {
        // The web page reads the address from ext_data. The title variants add the title under
        // ext_data_2.
        RouterBuilder.forPath("/base/activity/web")
                .withString("ext_data", url)
                .navigate(context);
    }

    /**
     * 打开网页 URL 并设置标题
     * @param url 目标地址
     * @param title 页面标题
     */
    public static void openWebUrlWithTitle(String url, String title) {
        openWebUrlWithTitleInContext(null, url, title);
    }

    /**
     * 在指定上下文中打开网页并设置标题
     * @param context 上下文
     * @param url 目标地址
     * @param title 页面标题
     */
    public static void openWebUrlWithTitleInContext(Context context, String url, String title) {
        RouterBuilder.forPath("/base/activity/web")
                .withString("ext_data", url)
                .withString("ext_data_2", title)
                .navigate(context);
    }
    
    /**
     * ✅ 打开网页并设置自定义切换动画
     * @param context 上下文
     * @param url 目标 URL
     * @param enterAnim 进入动画资源 ID
     * @param exitAnim 退出动画资源 ID
     */
    public static void openWebUrlWithTransition(Context context, String url, int enterAnim, int exitAnim) {
        // This opener is built on ARouter directly, and it is the only web opener here that
        // applies withTransition with the two animation IDs.
        ARouter.getInstance()
                .build("/base/activity/web")
                .withString("ext_data", url)
                .withTransition(enterAnim, exitAnim)
                .navigation(context);
    }

    /**
     * ✅ 打开网页并设置 ext_data_4 标记
     * @param context 上下文
     * @param urlFlag 目标地址
     */
    public static void openWebUrlWithFlag(Context context, String urlFlag) {
        // ext_data_4 is always true here, and the string goes under ext_data like a plain URL.
        RouterBuilder.forPath("/base/activity/web")
                .withString("ext_data", urlFlag)
                .withBoolean("ext_data_4", true)
                .navigate(context);
    }

    /**
     * ✅ 打开网页并传递字符串和时间
     * @param idAndUrl 字符串参数
     * @param time 时间戳
     */
    public static void openWebWithIdAndTime(String idAndUrl, long time) {
        // These entries put the string under ext_data_2 and the time under ext_data_3, and leave
        // ext_data unset. navigate() is called without a context.
        RouterBuilder.forPath("/base/activity/web")
                .withString("ext_data_2", idAndUrl)
                .withLong("ext_data_3", time)
                .navigate();
    }

    /**
     * ✅ 打开网页并期望返回结果
     * @param activity 当前 Activity（用于 startActivityForResult）
     * @param idAndUrl 字符串参数
     * @param time 时间戳
     * @param requestCode 请求码
     */
    public static void openWebForResult(Activity activity, String idAndUrl, long time, int requestCode) {
        // The result comes back to the given activity with requestCode.
        RouterBuilder.forPath("/base/activity/web")
                .withString("ext_data_2", idAndUrl)
                .withLong("ext_data_3", time)
                .navigateForResult(activity, requestCode);
    }

    /**
     * ✅ 使用模块提供的两个字符串作为地址和标题打开网页
     * @param context 上下文
     */
    public static void openCreditsSignIn(Context context) {
        // Both strings come from the base service, fetched with the same context.
        String url = ModuleProxy.getModuleUrl(context);
        String title = ModuleProxy.getModuleTitle(context);
        openWebUrlWithTitleInContext(context, url, title);
    }

    /**
     * ✅ 打开积分签到网页，Android 6.0 及以上使用 DeviceIdUtil 获取的 ID
     * @param context 上下文
     * @param deviceId 旧版 deviceId
     * @param title 页面标题
     */
    public static void openCreditsSignInUrl(Context context, String deviceId, String title) {
        // From Android 6.0 (M) onward, the passed deviceId is ignored and DeviceIdUtil supplies
        // the ID.
        String currentDeviceId = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                ? DeviceIdUtil.getDeviceId(context) : deviceId;

        // The query carries dt as the device ID, v as the app version name and id as the package
        // name.
        String url = String.format("https://uc.credits.example/credits/duiba/signin?dt=%s&v=%s&id=%s",
                currentDeviceId,
                VersionUtil.getVersionName(context),
                context.getPackageName());

        openWebUrlWithTitleInContext(context, url, title);
    }

    /**
     * This opener uses the "url" key instead of ext_data, and a separate route from the other
     * openers.
     */
    public static void openDuibaPage(Activity activity, String url) {
        RouterBuilder.forPath("/base/act/duiba")
                .withString("url", url)
                .navigate(activity);
    }

}
