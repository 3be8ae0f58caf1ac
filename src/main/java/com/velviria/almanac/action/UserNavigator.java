/*
 * Opens user-module pages by route path, each only when the user service is registered; otherwise
 * the call returns without navigating.
 */
package com.velviria.almanac.action;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.RouterBuilder;

/**
 * 用户页面导航封装
 */
public final class UserNavigator {

    /**
     * Uses the same registration path as UserInfoProvider, so both helpers switch on and off
     * together.
     */
    private static boolean isServiceEnabled() {
        return ModuleRegistry.isRegistered("/user/service/main");
    }

    /**
     * 打开用户中心
     */
    public static void openUserMain() {
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/user/act/main").navigate();
    }

    /**
     * 打开消息中心
     * @param activity 当前 Activity
     */
    public static void openMessage(FragmentActivity activity) {
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/user/act/message").navigate();
    }

    /**
     * 打开任务中心
     * @param activity 当前 Activity
     */
    public static void openTask(FragmentActivity activity) {
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/user/act/task").navigate();
    }

    /**
     * 打开奖励页面
     * @param activity 当前 Activity
     * @param args 额外参数
     */
    public static void openReward(Activity activity, Bundle args) {
        if (!isServiceEnabled()) return;
        // The caller's Bundle is forwarded, and the page is started for a result with request code
        // 0x252 (594 decimal), which the activity must match when handling the reply.
        RouterBuilder.forPath("/user/act/reward")
                .withBundle(args)
                .navigateForResult(activity, 0x252);
    }
}
