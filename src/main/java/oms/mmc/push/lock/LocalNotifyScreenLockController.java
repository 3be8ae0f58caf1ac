/*
 * Keeps one locally configured lock-screen entry in storage. A JSON config read from preferences
 * becomes a push-info row of import type LocalNotify, and the local row is deleted before each
 * insert. startConfigLocalNotifyScreenLock checks the refresh interval unless forced, reads the
 * config, records the update time and routes by action code to openUrlWithScreenLock or
 * openInnerMoudleWithScreenLock. Each of those methods parses and validates the data before
 * deleting and inserting. onRemedyScreenLock clears the local row, closes a visible lock page that
 * shows a local record, and schedules a forced reconfiguration. The class is a singleton reached
 * through getInstance.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.BaseMessageHandler;
import com.velviria.core.action.messagehandle.ScreenLockActionListener;
import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.prefs.PrefsHelper;
import oms.mmc.util.LogUtil;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockActivityManager;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;
import oms.mmc.push.lock.util.ScreenLockUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地（通知）一键锁屏处理类。
 *
 * 处理流程：
 * 1.调用 {@link #startConfigLocalNotifyScreenLock(Context)} 方法进行配置
 * 2.本类随后调用 {@link #openUrlWithScreenLock(Context, String)} 或 {@link #openInnerMoudleWithScreenLock(Context, String)} 方法
 *   来进行对接
 */

public class LocalNotifyScreenLockController implements ScreenLockActionListener {

    /**
     * Preference key for the config JSON. Nothing in this class writes it;
     * obtainLocalNotifyScreenLockConfig reads it with "" as the default.
     */
    private static final String KEY_LOCK_ONLINE_CONFIG = "local_notify_screen_lock_config";

    private LocalNotifyScreenLockController() {

    }

    /**
     * Holder idiom: JVM class initialisation creates the instance once, on the first getInstance
     * call.
     */
    private static final class SingleHolder {
        private static final LocalNotifyScreenLockController instance = new LocalNotifyScreenLockController();
    }

    public static LocalNotifyScreenLockController getInstance() {
        return SingleHolder.instance;
    }


    /**
     * 来自本地（通知）的 消息处理，跳转到指定网页
     */
    @Override
    public void openUrlWithScreenLock(Context context, String moduleData) {
        // Every backslash is removed before parsing, and the stripped string is what gets stored.
        // moduleData must be non-null because replace is called on it.
        String parsedModuleData = moduleData.replace("\\", "");
        ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();
        UrlWithScreenLockInfo urlWithScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(parsedModuleData);
        // Only a config with both imageUrl and url is stored. Otherwise the previous local row is
        // left in place, because the delete happens only inside this branch.
        if (urlWithScreenLockInfo != null && urlWithScreenLockInfo.imageUrl != null && urlWithScreenLockInfo.url != null) {
            screenLockPushInfoController.deleteLocalNotifyScreenLockInfo();
            screenLockPushInfoController.insertScreenLockPushInfo(urlWithScreenLockInfo.isOpen, ScreenLockConstants.ImportType.LocalNotify, ScreenLockConstants.ActionCode.OpenUrl.getCode(), parsedModuleData, urlWithScreenLockInfo.imageUrl);
        }
    }

    /**
     * 来自本地（通知）的 消息处理，跳转到指定内部模块（Activity）
     */
    @Override
    public void openInnerMoudleWithScreenLock(Context context, String moduleData) {
        // Returns without touching storage if the base handler cannot build an Intent from the
        // raw, unstripped data.
        if (BaseMessageHandler.getOpenInnerMoudleWithScreenLockIntent(context, moduleData) == null) {
            return;
        }
        try {
            String parsedModuleData = moduleData.replace("\\", "");
            ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();

            GoMoudleWithScreenLockInfo goMoudleWithScreenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(parsedModuleData);
            // Requires imageUrl and moudleName. Any exception from parsing or storage is logged
            // and not rethrown.
            if (goMoudleWithScreenLockInfo != null && goMoudleWithScreenLockInfo.imageUrl != null && goMoudleWithScreenLockInfo.moudleName != null) {
                screenLockPushInfoController.deleteLocalNotifyScreenLockInfo();
                screenLockPushInfoController.insertScreenLockPushInfo(goMoudleWithScreenLockInfo.isOpen, ScreenLockConstants.ImportType.LocalNotify, ScreenLockConstants.ActionCode.OpenInnerModule.getCode(), parsedModuleData, goMoudleWithScreenLockInfo.imageUrl);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * 还原操作：清除本地（通知）的锁屏信息，关闭正在展示的本地类型锁屏页面，
     * 并在延迟后强制重新配置本地（通知）的一键锁屏
     */
    @Override
    public void onRemedyScreenLock(final Context context, String moduleData) {
        // The stored local row is deleted first, then online settings are requested, then a
        // visible local-type page is closed. The delayed reconfiguration at the end re-inserts
        // from the saved preference config.
        new ScreenLockPushInfoController().deleteLocalNotifyScreenLockInfo();
        ScreenLockAgent.obtainOnlineSetting();
        IScreenLockHandler screenLockHandler = ScreenLockAgent.getInstance().getScreenLockHandler();
        if (screenLockHandler != null) {
            // Closes the live lock Activity only if it implements IScreenLockUI and its bundle
            // carries a local import type; a page showing a push record stays open.
            Activity activity = ScreenLockActivityManager.getActivity(screenLockHandler.getScreenLockActivity());
            if (activity != null) {
                if (activity instanceof IScreenLockUI) {
                    IScreenLockUI screenLockUI = (IScreenLockUI) activity;
                    if (ScreenLockConstants.ImportType.isLocalType(screenLockUI.getBundle().getString("bundle_key_push_info_import_type"))) {
                        screenLockUI.forceFinish();
                    }
                }
            }
        }
        // forceCache is true here, so the refresh interval is skipped and the saved config is
        // applied again after the delay.
        ScreenLockUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                startConfigLocalNotifyScreenLock(context, true);
            }
        },600);
    }

    /**
     * 本地（通知）的 一键锁屏在线配置处理方法。该方法内部为空，需要处理云端一键锁屏配置时，可在此方法中进行在线数据获取，并调用 {@link #startConfigLocalNotifyScreenLock(Context)} 方法来进行配置
     */
    public void requestLocalNotifyScreenLockConfig(Context context, String appId) {

    }

    /**
     * 获取本地（通知）通道的一键锁屏配置数据
     */
    public String obtainLocalNotifyScreenLockConfig(Context context) {
        // Returns "" when nothing is saved; every caller here treats an empty string as no config.
        return PrefsHelper.getInstance().getString(context, KEY_LOCK_ONLINE_CONFIG, "");
    }

    /**
     * 对应 {@link #startConfigLocalNotifyScreenLock(Context, boolean)} 方法的简便接入方式。
     * 详见 {@link #startConfigLocalNotifyScreenLock(Context, boolean)} 方法注释
     */
    public void startConfigLocalNotifyScreenLock(final Context context) {
        // Non-forced variant: it does nothing until the refresh interval check passes.
        startConfigLocalNotifyScreenLock(context, false);
    }

    /**
     * 开始配置本地（通知）的一键锁屏操作
     *
     * 配置过程：
     * 1.非强制执行时，判断距上次更新时间是否已超过缓存时间，未超过则return
     * 2.读取本地存储的一键锁屏配置数据，如果数据不存在，则return
     * 3.保存本次更新的当前时间
     * 4.按配置的跳转类型把一键锁屏配置信息插入指定表中，供后续处理
     *
     * @param forceCache 为 true 时跳过缓存时间的判断
     */
    public void startConfigLocalNotifyScreenLock(Context context, boolean forceCache) {

        // 设置非强制执行的判断：
        // 1.未达到在线数据的再次拉取效期，return
        // 2.本地（通知）的配置数据不存在，return
        if (!forceCache && !ScreenLockSettingHelper.localNotifyScreenLockUpdateTimeIsMoreThanCacheTime(context)) {
            return;
        }
        // Reached when forced or when the interval check passed; an empty config still ends the
        // run before the update time is saved.
        String localNotifyScreenLockConfig = obtainLocalNotifyScreenLockConfig(context);
        if (TextUtils.isEmpty(localNotifyScreenLockConfig)) {
            return;
        }
        // The time is saved before routing, even if the routed method then rejects the config, so
        // a rejected config is not applied again until the next interval check passes or a forced
        // call is made.
        ScreenLockSettingHelper.setLocalNotifyScreenLockLastUpdateTime();
        // Any config whose action code is not open-url goes to the inner-module path, including
        // one that fails to parse; that path then returns early if no Intent can be built.
        if (localNotifyScreenLockIsOpenUrlType(context)) {
            openUrlWithScreenLock(context, localNotifyScreenLockConfig);
        } else {
            openInnerMoudleWithScreenLock(context, localNotifyScreenLockConfig);
        }
    }

    /**
     * 本地（通知）方式接入的一键锁屏配置是否是 openUrl 类型
     * @return openUrl 为 true，否则为 false
     */
    public boolean localNotifyScreenLockIsOpenUrlType(Context context) {
        // Parses the saved JSON into a BaseScreenLockInfo and tests its actionCode. An empty
        // config or a JSONException gives false; for example, the text "abc" fails in the
        // JSONObject constructor and the method returns false.
        String localNotifyScreenLockConfig = obtainLocalNotifyScreenLockConfig(context);
        if (!TextUtils.isEmpty(localNotifyScreenLockConfig)) {
            BaseScreenLockInfo screenLockInfo = null;
            try {
                screenLockInfo = new BaseScreenLockInfo();
                JSONObject source = new JSONObject(localNotifyScreenLockConfig);
                BaseScreenLockInfo.parseAndAddScreenLockData(screenLockInfo, source);
            } catch (JSONException e) {
                e.printStackTrace();
                screenLockInfo = null;
            }
            // screenLockInfo can only be null here after the catch block has reset it.
            if (screenLockInfo == null) {
                return false;
            }
            return ScreenLockConstants.ActionCode.isOpenUrl(screenLockInfo.actionCode);

        }
        return false;
    }

    /**
     * 本地（通知）方式接入的一键锁屏配置是否是 openInnerModule 类型
     * @return openInnerModule 为 true，否则为 false
     */
    public boolean localNotifyScreenLockIsOpenInnerModuleType(Context context) {
        // Uses the same parse as the open-url check but tests for the open-inner-module code. An
        // unrecognised action code makes both checks false, so one is not the negation of the
        // other.
        String localNotifyScreenLockConfig = obtainLocalNotifyScreenLockConfig(context);
        if (!TextUtils.isEmpty(localNotifyScreenLockConfig)) {
            BaseScreenLockInfo screenLockInfo = null;
            try {
                screenLockInfo = new BaseScreenLockInfo();
                JSONObject source = new JSONObject(localNotifyScreenLockConfig);
                BaseScreenLockInfo.parseAndAddScreenLockData(screenLockInfo, source);
            } catch (JSONException e) {
                e.printStackTrace();
                screenLockInfo = null;
            }
            if (screenLockInfo == null) {
                return false;
            }
            return ScreenLockConstants.ActionCode.isOpenInnerModule(screenLockInfo.actionCode);

        }
        return false;
    }

}
