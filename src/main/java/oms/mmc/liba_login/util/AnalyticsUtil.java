/*
 * Static wrappers around Umeng MobclickAgent.onEvent. Each one sends a fixed event id with the
 * caller's string as the event value.
 */
package oms.mmc.liba_login.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计数据保存管理
 */
public class AnalyticsUtil {
    /**
     * 统计登录来源
     */
    public static void reportLoginFrom(Context context, String from) {
        MobclickAgent.onEvent(context, "login_from", from);
    }

    /**
     * 统计登录路径
     */
    public static void reportLoginPath(Context context, String from) {
        MobclickAgent.onEvent(context, "login_path", from);

    }

    /**
     * 统计登录界面的点击
     */
    public static void reportLoginViewClick(Context context, String from) {
        MobclickAgent.onEvent(context, "login_view_click", from);

    }

    /**
     * 统计用户中心的点击
     */
    public static void reportUserCenterClick(Context context, String from) {
        MobclickAgent.onEvent(context, "usercenter_click", from);

    }

    /**
     * 统计个人资料的修改
     */
    public static void reportUserInfoModify(Context context, String from) {
        MobclickAgent.onEvent(context, "usercenter_info_modify", from);

    }

    /**
     * 完成任务的统计数据
     */
    public static void reportFinishedTask(Context context, String title) {
        // The mission title is prefixed with a fixed Chinese label before it is sent.
        MobclickAgent.onEvent(context, "jfen_finished", "完成任务：" + title);

    }

}
