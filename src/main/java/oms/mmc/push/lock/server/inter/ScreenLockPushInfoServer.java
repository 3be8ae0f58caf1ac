/*
 * Data-access contract for lock-screen push records that returns ScreenLockPushInfoModel objects
 * rather than database entities. initTable takes the context used to prepare storage before any
 * query. Each mark operation has two overloads, one of which takes an explicit flag. The download
 * form can instead take the directory and file name of the saved image.
 */
package oms.mmc.push.lock.server.inter;

import android.content.Context;

import java.util.List;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 锁屏 Push 信息接口
 */
public interface ScreenLockPushInfoServer {

    void initTable(Context context);

    List<ScreenLockPushInfoModel> queryAllPushInfo();

    List<ScreenLockPushInfoModel> queryAllNoDownloadPushInfo();

    ScreenLockPushInfoModel queryRecentlyReadyPushInfo();

    long insertScreenLockPushInfo(boolean isOpen, ScreenLockConstants.ImportType importType, String action, String actionContent, String imageUrl);

    void markScreenLockPushInfoIsDownload(String pushInfoId, String downloadImageFileParentDirPath, String downloadImageFileName);

    void markScreenLockPushInfoIsDownload(String pushInfoId, boolean isDownload);

    void markScreenLockPushInfoIsDisplay(String pushInfoId);

    void markScreenLockPushInfoIsDisplay(String pushInfoId, boolean isDisplay);

    void deleteLocalNotifyScreenLockInfo();

    boolean tableHasData();
}
