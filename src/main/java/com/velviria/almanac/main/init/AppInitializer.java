/*
 * Runs the start-up work that waits on privacy consent: channel setup and statistics, the push
 * message handler, push registration and the lock-screen push agent. initWhenAgreed checks the
 * stored consent and then calls initAll. initAll runs the whole sequence once per process unless
 * force is true. The static initialized flag is the only shared state, and the class-level lock
 * keeps two threads from both passing the check.
 */
package com.velviria.almanac.main.init;

import android.app.Application;

import com.velviria.almanac.base.push.PushMessageHandler;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.push.core.PushDispatcher;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.handler.IActivityObserver;
import oms.mmc.util.LogUtil;

/**
 * 需要用户同意隐私政策后才能进行的初始化（渠道与统计）。
 */
public class AppInitializer {

    private static boolean initialized;

    /** 已同意隐私政策（或强制）时进行初始化。 */
    public static void initWhenAgreed(Application application, boolean force) {
        // force skips the consent lookup entirely.
        if (force || PrivacyManager.getInstance().isAgreed()) {
            initAll(application, force);
        }
    }

    public static synchronized void initAll(Application application, boolean force) {
        // A second call with force false returns here. With force true every step runs again,
        // including a new push registration.
        if (initialized && !force) {
            return;
        }
        // The flag is set before the steps run, so if one of them throws, later non-forced calls
        // still return early.
        initialized = true;
        ChannelUtil.setup(application);
        ChannelUtil.initStatistics(application);
        // 推送消息交给应用自己的处理者（跳转、锁屏推送入库）
        PushDispatcher.getInstance().setMessageHandler(new PushMessageHandler());
        // 向推送服务注册本设备，得到的注册 Id 随基础数据上报（AlcDataUploader）
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.d("AppInitializer", "push registered: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtil.d("AppInitializer", "push registration failed: " + code + " " + message);
            }
        });
        // 锁屏推送组件：首页关闭时恢复锁屏打开标记
        ScreenLockAgent.init(application, new IActivityObserver() {
            @Override
            public Class<?> onRegisterLastCloseActivityClass() {
                return HomeActivity.class;
            }
        }, application.getPackageName());
        LogUtil.d("AppInitializer", "channel=" + ChannelUtil.getChannel(application));
    }
}
