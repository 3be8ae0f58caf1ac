/*
 * Central setup and access point for the lock-screen feature. init stores the Application and app
 * id in static fields and then calls onApplicationCreated. That method wires up the handler,
 * storage, downloads, broadcasts, settings and the lifecycle observer, schedules the local-notify
 * configuration and starts the lock service. getInstance throws until init has stored the context,
 * so init must run before any other use. The singleton also holds the active IScreenLockHandler
 * and an optional ScreenLockCallback for other classes to read.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import oms.mmc.push.lock.adapter.SimpleActivityLifecycleCallbacks;
import oms.mmc.push.lock.handler.IActivityObserver;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.handler.impl.DefaultScreenLockHandler;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.receiver.ScreenLockReceiver;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.service.LockScreenService;
import oms.mmc.push.lock.util.ScreenLockBroadcastUtil;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;
import oms.mmc.push.lock.util.ScreenLockUIHelper;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * 一键锁屏功能的管理中枢
 *
 */

public class ScreenLockAgent {

    /**
     * Static and set only by init; getApplication and getApplicationContext return null before
     * init.
     */
    private static Application sApplication;
    private static Context sApplicationContext;
    /**
     * Assigned before the null checks, so an init call that then throws still overwrites it.
     */
    private static String sAppId;
    private IScreenLockHandler mHandler;
    private ScreenLockReceiver.ScreenLockCallback screenLockCallback;


    private ScreenLockAgent() {

    }

    public ScreenLockReceiver.ScreenLockCallback getScreenLockCallback() {
        return screenLockCallback;
    }

    /**
     * Returns this so calls can be chained after init.
     */
    public ScreenLockAgent setScreenLockCallback(ScreenLockReceiver.ScreenLockCallback screenLockCallback) {
        this.screenLockCallback = screenLockCallback;
        return this;
    }

    private static final class SingleHolder {
        private static final ScreenLockAgent instance = new ScreenLockAgent();
    }

    /**
     * Passes a null handler, so onApplicationCreated registers a DefaultScreenLockHandler.
     */
    public static ScreenLockAgent init(Application application, IActivityObserver iActivityObserver, String appId) {
        return init(application, null, iActivityObserver, appId);
    }

    public static ScreenLockAgent init(Application application, IScreenLockHandler handler, IActivityObserver iActivityObserver, String appId) {
        sAppId = appId;
        // Both the Application and the observer are required; a null for either throws
        // IllegalArgumentException before any static state except sAppId changes.
        if (application == null) {
            throw new IllegalArgumentException("init 方法传入的Application不能为null喔");
        }
        if (iActivityObserver == null) {
            throw new IllegalArgumentException("init 方法传入的IActivityObserver不能为null喔");
        }
        sApplication = application;
        sApplicationContext = sApplication.getApplicationContext();
        // getInstance succeeds here only because sApplicationContext was set on the line before.
        // Calling init again runs onApplicationCreated again on the same instance, which registers
        // a further lifecycle callback.
        ScreenLockAgent instance = getInstance();
        instance.onApplicationCreated(handler, iActivityObserver);
        return instance;
    }

    public static ScreenLockAgent getInstance() {
        // A null context means init has not completed, so a NullPointerException with a message is
        // thrown.
        if (sApplicationContext == null) {
            throw new NullPointerException("请先调用Init初始化方法进行初始化");
        }
        return SingleHolder.instance;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    protected void onApplicationCreated(IScreenLockHandler handler, IActivityObserver iActivityObserver) {
        Context applicationContext = getApplicationContext();
        ScreenLockUtil.holdContextAndInit(applicationContext);
        // A null handler falls back to DefaultScreenLockHandler; a later registerScreenLockHandler
        // call replaces it.
        if (handler == null) {
            getInstance().registerScreenLockHandler(new DefaultScreenLockHandler());
        } else {
            getInstance().registerScreenLockHandler(handler);
        }
        // The GreenDao manager is initialised before initTable and before any
        // ScreenLockPushInfoController query in this method, including the pending-download scan
        // below.
        ScreenLockGreenDaoManager.init(applicationContext);
        new ScreenLockPushInfoController().initTable(applicationContext);
        ScreenLockDownloadManager.init(applicationContext);
        ScreenLockBroadcastUtil.registerInsertScreenPushBroadcastReceiver();
        ScreenLockSettingHelper.requestScreenLockSetting(getApplicationContext(), sAppId);
        registerLastActivityLifecycle(iActivityObserver);
        ScreenLockBroadcastUtil.registerScreenLockUnlockBroadcast();
        // Runs at once; the stored local config is applied later by the delayed runnable, which
        // uses the non-forced path with its interval check.
        obtainOnlineSetting();

        // 延迟配置本地（通知）的一键锁屏
        ScreenLockUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalNotifyScreenLockController.getInstance().startConfigLocalNotifyScreenLock(getApplicationContext());
            }
        },600);
        // Pending image downloads restart only in the main process, while the service start below
        // runs in every process that calls init.
        if (ScreenLockUtil.mainProcess(getApplicationContext())) {
            startDownloadNoDownloadPushImage();
        }
        startScreenLockService();
    }

    /**
     * Static so LocalNotifyScreenLockController.onRemedyScreenLock can call it.
     * requestLocalNotifyScreenLockConfig has an empty body, so for now this does nothing.
     */
    public static void obtainOnlineSetting() {
        LocalNotifyScreenLockController.getInstance().requestLocalNotifyScreenLockConfig(getApplicationContext(), sAppId);
    }

    private void registerLastActivityLifecycle(final IActivityObserver iActivityObserver) {
        getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == null) {
                    return;
                }
                // The observer is asked on every destroy. Only an exact class match, not a
                // subclass, restores the open flag.
                Class<?> aClass = iActivityObserver.onRegisterLastCloseActivityClass();
                if (aClass != null && activity.getClass() == aClass) {
                    ScreenLockSettingHelper.restoreAppIsScreenLockOpenFlag();
                }
            }
        });
    }

    /**
     * Replaces any earlier handler; BaseScreenLockActivity.onScrollFinishAfter and
     * LocalNotifyScreenLockController.onRemedyScreenLock read it through getScreenLockHandler.
     */
    public void registerScreenLockHandler(IScreenLockHandler handler) {
        mHandler = handler;
    }

    public IScreenLockHandler getScreenLockHandler() {
        return mHandler;
    }

    // 启动锁屏服务
    public void startScreenLockService() {
        Intent intent = new Intent(getApplicationContext(), LockScreenService.class);
        // Any exception from startService is swallowed, so init still completes if the service
        // cannot start.
        try {
            getApplicationContext().startService(intent);
        } catch (Exception e) {
            // 启动失败时忽略
        }
    }

    public static void startDownloadNoDownloadPushImage() {
        ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();
        // Starts one download for each record not yet downloaded, passing its id, image URL and
        // import type; a null or empty list starts none.
        List<ScreenLockPushInfoModel> screenLockPushInfoModels = screenLockPushInfoController.queryAllNoDownloadPushInfo();
        if (screenLockPushInfoModels != null && screenLockPushInfoModels.size() > 0) {
            for (ScreenLockPushInfoModel screenLockPushInfoModel : screenLockPushInfoModels) {
                // 下载图片并且保存从外/内部模式状态
                ScreenLockUIHelper.startDownloadPushImage(ScreenLockUtil.getApplicationContext(), screenLockPushInfoModel.getPushInfoId(), screenLockPushInfoModel.getImageUrl(), screenLockPushInfoModel.getImportType(), null);
            }
        }

    }


}
