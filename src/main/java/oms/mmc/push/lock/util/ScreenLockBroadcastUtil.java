/*
 * Sends and registers the two in-app lock-screen broadcasts, one for inserting a new push and one
 * for unlocking the screen. The senders address each intent to the app's own package and add the
 * lock type and the package name as extras. The register methods create the matching receiver,
 * register it on the application context and return it. The caller has to keep the returned
 * receiver to pass it to unregisterReceiver later.
 */
package oms.mmc.push.lock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import oms.mmc.push.lock.receiver.ScreenLockUnlockReceiver;
import oms.mmc.push.lock.receiver.ScreenPushInsertReceiver;

/**
 * 锁屏相关广播工具类
 *
 */
public class ScreenLockBroadcastUtil {

    /**
     * 发送插入锁屏Push广播
     * @param pushInfoId 锁屏Push的id
     * @param pushInfoImageUrl 锁屏Push的url(用于下载图片)
     * @param importType 锁屏类型
     */
    public static void sendInsertScreenPushBroadcast(String pushInfoId, String pushInfoImageUrl, String importType) {
        // 发送广播
        Intent intent = new Intent();
        intent.setAction("action_insert_screen_push");
        // Setting the package limits delivery to receivers in this app. The same package name is
        // also sent as an extra for receivers to read.
        intent.setPackage(ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext()));
        intent.putExtra("bundle_key_push_info_id", pushInfoId);
        intent.putExtra("bundle_key_push_info_image_url", pushInfoImageUrl);
        intent.putExtra("bundle_key_push_info_import_type", importType);
        intent.putExtra("bundle_key_push_package_name", ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext()));
        ScreenLockUtil.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 发送锁屏解锁广播
     * @param importType 锁屏类型
     * @param bundle 额外的一些信息
     */
    public static void sendScreenLockUnlockBroadcast(String importType, Bundle bundle) {
        // 发送广播
        Intent intent = new Intent();
        intent.setAction("action_screen_lock_unlock");
        intent.setPackage(ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext()));
        // The caller's bundle is added first, so the import type and package name written after it
        // overwrite any keys of the same name in that bundle.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("bundle_key_push_info_import_type", importType);
        intent.putExtra("bundle_key_push_package_name", ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext()));
        ScreenLockUtil.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 注册插入锁屏Push的广播接收者
     */
    public static ScreenPushInsertReceiver registerInsertScreenPushBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string must match the one used by sendInsertScreenPushBroadcast, or the
        // receiver never fires.
        filter.addAction("action_insert_screen_push");
        ScreenPushInsertReceiver screenPushInsertReceiver = new ScreenPushInsertReceiver();
        registerAppReceiver(screenPushInsertReceiver, filter);
        return screenPushInsertReceiver;
    }

    /**
     * 注册锁屏解锁广播
     */
    public static ScreenLockUnlockReceiver registerScreenLockUnlockBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_screen_lock_unlock");
        ScreenLockUnlockReceiver screenLockUnlockReceiver = new ScreenLockUnlockReceiver();
        registerAppReceiver(screenLockUnlockReceiver, filter);
        return screenLockUnlockReceiver;
    }

    private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 a receiver registered at runtime must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps these broadcasts within the app. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ScreenLockUtil.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ScreenLockUtil.getApplicationContext().registerReceiver(receiver, filter);
        }
    }
}
