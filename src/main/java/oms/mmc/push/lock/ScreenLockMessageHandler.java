/*
 * Receives server messages for the lock screen and splits them by import type. Push-type payloads
 * are stored directly as push-info rows of type Push. Local-type payloads are handed to
 * LocalNotifyScreenLockController, which replaces its local entry. Both open actions strip
 * backslashes and check required fields before storing. A remedy message is forwarded only when
 * its import type is local.
 */
package oms.mmc.push.lock;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.BaseMessageHandler;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.ScreenLockMessage;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.util.LogUtil;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * 接收云端消息数据类
 */

public class ScreenLockMessageHandler extends BaseMessageHandler {

    /**
     * 消息处理，跳转到指定网页。
     * 服务端消息直接入库，本地消息交由 {@link LocalNotifyScreenLockController} 处理
     */
    @Override
    public void openUrlWithScreenLock(Context context, String moduleData) {
        // moduleData must be non-null; the stripped string is both parsed and stored.
        String parsedModuleData = moduleData.replace("\\", "");
        ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();
        UrlWithScreenLockInfo urlWithScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(parsedModuleData);
        if (urlWithScreenLockInfo != null && urlWithScreenLockInfo.imageUrl != null && urlWithScreenLockInfo.url != null) {
            // Push rows are inserted without deleting earlier ones, unlike the local path. A
            // payload whose type is neither push nor local is dropped.
            if (ScreenLockConstants.ImportType.isPushType(urlWithScreenLockInfo.importType)) {
                screenLockPushInfoController.insertScreenLockPushInfo(urlWithScreenLockInfo.isOpen, ScreenLockConstants.ImportType.Push, ScreenLockConstants.ActionCode.OpenUrl.getCode(), parsedModuleData, urlWithScreenLockInfo.imageUrl);
            } else if (ScreenLockConstants.ImportType.isLocalType(urlWithScreenLockInfo.importType)) {
                // The data passed on is already stripped, so the controller's own backslash
                // removal changes nothing.
                LocalNotifyScreenLockController.getInstance().openUrlWithScreenLock(context, parsedModuleData);
            }
        }
    }

    /**
     * 消息处理，跳转到指定内部模块（Activity）。
     * 服务端消息直接入库，本地消息交由 {@link LocalNotifyScreenLockController} 处理
     */
    @Override
    public void openInnerMoudleWithScreenLock(Context context, String moduleData) {
        // The Intent check uses the raw data, before backslashes are removed.
        if (getOpenInnerMoudleWithScreenLockIntent(context, moduleData) == null) {
            return;
        }
        try {
            String parsedModuleData = moduleData.replace("\\", "");
            ScreenLockPushInfoController screenLockPushInfoController = new ScreenLockPushInfoController();

            GoMoudleWithScreenLockInfo goMoudleWithScreenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(parsedModuleData);
            if (goMoudleWithScreenLockInfo != null && goMoudleWithScreenLockInfo.imageUrl != null && goMoudleWithScreenLockInfo.moudleName != null) {
                // Same routing as the URL case. Exceptions from the Intent build are not caught,
                // but any exception from parsing, storing or forwarding is logged.
                if (ScreenLockConstants.ImportType.isPushType(goMoudleWithScreenLockInfo.importType)) {
                    screenLockPushInfoController.insertScreenLockPushInfo(goMoudleWithScreenLockInfo.isOpen, ScreenLockConstants.ImportType.Push, ScreenLockConstants.ActionCode.OpenInnerModule.getCode(), parsedModuleData, goMoudleWithScreenLockInfo.imageUrl);
                } else if (ScreenLockConstants.ImportType.isLocalType(goMoudleWithScreenLockInfo.importType)) {
                    LocalNotifyScreenLockController.getInstance().openInnerMoudleWithScreenLock(context, parsedModuleData);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
    }



    @Override
    public void onRemedyScreenLock(Context context, String moduleData) {
        // A null or empty message is ignored, an unparsable one returns, and only the local type
        // is forwarded; push-type remedy messages have no effect here.
        if (!TextUtils.isEmpty(moduleData)) {
            try {
                ScreenLockMessage screenLockMessage = ScreenLockMessage.parseMessage(moduleData);
                if (screenLockMessage == null) {
                    return;
                }
                if (ScreenLockConstants.ImportType.isLocalType(screenLockMessage.importType)) {
                    LocalNotifyScreenLockController.getInstance().onRemedyScreenLock(context, moduleData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
