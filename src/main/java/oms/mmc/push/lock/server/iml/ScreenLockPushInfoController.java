/*
 * Stores screen-lock pushes in a greenDAO table and moves each one through its life cycle.
 * insertScreenLockPushInfo accepts only open-URL and open-inner-module actions. It saves the row
 * as not downloaded and not displayed, with parsed start and end times, sets its pushInfoId to the
 * row id, and broadcasts the id, image URL and import type. The mark methods look rows up by
 * pushInfoId and flip their status, and queryRecentlyReadyPushInfo picks one open, downloaded,
 * undisplayed row whose time window covers now. Every method works on the DAO taken from the
 * shared ScreenLockGreenDaoManager instance.
 */
package oms.mmc.push.lock.server.iml;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.convert.ScreenLockPushInfoConvert;
import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.gen.ScreenLockPushInfoEntityDao;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.inter.ScreenLockPushInfoServer;
import oms.mmc.push.lock.util.ScreenLockBroadcastUtil;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;

/**
 * Push 信息接口实现
 */
public class ScreenLockPushInfoController implements ScreenLockPushInfoServer {

    private final ScreenLockGreenDaoManager mDaoManager;
    private final ScreenLockPushInfoEntityDao mEntityDao;
    private final ScreenLockPushInfoConvert mConvert;
    /**
     * Parses start and end time strings in the default time zone; a string that does not match the
     * pattern throws ParseException and leaves the millis unset.
     */
    private final SimpleDateFormat mDateFormat;

    /**
     * Sentinel stored when a start or end time string is empty, meaning that side of the window is
     * unbounded. Because it is negative, an unbounded start sorts before any real start time in
     * queryRecentlyReadyPushInfo.
     */
    private static final long INFINITY_TIME = -100;

    public ScreenLockPushInfoController() {
        this.mDaoManager = ScreenLockGreenDaoManager.getInstance();
        this.mEntityDao = mDaoManager.getDaoSession().getScreenLockPushInfoEntityDao();
        this.mConvert = new ScreenLockPushInfoConvert();

        this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void initTable(Context context) {
    }

    @Override
    public List<ScreenLockPushInfoModel> queryAllPushInfo() {
        // Each entity is converted to a model in table order; an empty table gives an empty list.
        List<ScreenLockPushInfoEntity> entities = mEntityDao.loadAll(); // 查询所有数据
        ArrayList<ScreenLockPushInfoModel> models = new ArrayList<>();
        for (ScreenLockPushInfoEntity entity : entities) {
            ScreenLockPushInfoModel model = mConvert.convert(entity);
            models.add(model);
        }
        return models;
    }

    @Override
    public List<ScreenLockPushInfoModel> queryAllNoDownloadPushInfo() {
        // Selects rows whose download status is NoDownload, regardless of their open or display
        // status.
        List<ScreenLockPushInfoEntity> entities = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.DownloadStatus.eq(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus())).list(); // 查询所有未下载数据
        ArrayList<ScreenLockPushInfoModel> models = new ArrayList<>();
        for (ScreenLockPushInfoEntity entity : entities) {
            ScreenLockPushInfoModel model = mConvert.convert(entity);
            models.add(model);
        }
        return models;
    }

    @Override
    public ScreenLockPushInfoModel queryRecentlyReadyPushInfo() {

        // 查询已开启、已下载且未展示的 Push
        List<ScreenLockPushInfoEntity> data = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.IsOpen.eq(true), ScreenLockPushInfoEntityDao.Properties.DownloadStatus.eq(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus()), ScreenLockPushInfoEntityDao.Properties.DisplayStatus.eq(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus()))
                .orderDesc(ScreenLockPushInfoEntityDao.Properties.StartTimeForMillis).list();

        // For example, with now = 1000: a row starting at 200 and ending at INFINITY_TIME hits, a
        // row starting at INFINITY_TIME and ending at 2000 hits, and one ending at 500 misses.
        // Sorting the hits gives [-100, 200], so the unbounded-start row is returned.
        long currentTime = System.currentTimeMillis();
        ArrayList<Long> startTimeList = new ArrayList<>();
        // Keyed by start time, so when several hits share a start time, only the last one put
        // survives.
        Map<Long, ScreenLockPushInfoEntity> dataMap = new HashMap<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {

                Long startTime = data.get(i).getStartTimeForMillis();
                Long endTime = data.get(i).getEndTimeForMillis();

                // 时间写错（无法解析）的数据没有时间戳，不展示
                if (startTime == null || endTime == null) {
                    continue;
                }
                // 过滤不在时间范围内锁屏数据，INFINITY_TIME 表示不限
                boolean hit = (currentTime >= startTime || startTime == INFINITY_TIME)
                        && (currentTime <= endTime || endTime == INFINITY_TIME);
                if (!hit) {
                    continue;
                }

                startTimeList.add(startTime);
                dataMap.put(startTime, data.get(i));
            }
            // Rows existed, but none passed the null and window checks.
            if (startTimeList.size() == 0) {
                return null;
            }

            // 取开始时间最小的一条
            Collections.sort(startTimeList);
            return mConvert.convert(dataMap.get(startTimeList.get(0)));
        }

        return null;
    }

    @Override
    public long insertScreenLockPushInfo(boolean isOpen,
            ScreenLockConstants.ImportType importType, String action, String actionContent, String imageUrl) {
        // type stays null for any action other than open-URL and open-inner-module, which rejects
        // the push below; a failed parse of the action content keeps the type but leaves both
        // times null.
        String type = null;
        String startTime = null;
        String endTime = null;

        if (ScreenLockConstants.ActionCode.OpenUrl.getCode().equals(action)) {

            // 打开外链
            type = ScreenLockConstants.JumpType.UrlAction.getType();
            UrlWithScreenLockInfo info = UrlWithScreenLockInfo.parseModuleData(actionContent);
            if (info != null) {
                startTime = info.startTime;
                endTime = info.endTime;
            }
        } else if (ScreenLockConstants.ActionCode.OpenInnerModule.getCode().equals(action)) {

            // 跳转内部
            type = ScreenLockConstants.JumpType.InnerModuleAction.getType();
            GoMoudleWithScreenLockInfo info = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
            if (info != null) {
                startTime = info.startTime;
                endTime = info.endTime;
            }
        }

        // 无效的推送信息，直接return
        if (type == null) {
            // -1 tells the caller that nothing was inserted and no broadcast was sent.
            return -1;
        }

        ScreenLockPushInfoModel model = mConvert.newModelInstance();
        model.setIsOpen(isOpen);
        model.setImportType(importType.getType());
        model.setType(type);
        model.setCreateTime(System.currentTimeMillis());
        model.setAction(action);
        model.setActionContent(actionContent);
        model.setImageUrl(imageUrl);
        model.setDownloadStatus(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus());
        model.setDisplayStatus(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus());
        // A new push starts with no image file; the path and name are filled in by the
        // three-argument markScreenLockPushInfoIsDownload.
        model.setDownloadImageFileParentDirPath(null);
        model.setDownloadImageFileName(null);

        model.setStartTime(startTime);
        model.setEndTime(endTime);

        // 解析时间字符串
        if (!TextUtils.isEmpty(startTime)) {
            try {
                model.setStartTimeForMillis(mDateFormat.parse(startTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // 时间为空的情况下，直接为无穷远
            model.setStartTimeForMillis(INFINITY_TIME);
        }

        if (!TextUtils.isEmpty(endTime)) {
            try {
                model.setEndTimeForMillis(mDateFormat.parse(endTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // 时间为空的情况下，直接为无穷远
            model.setEndTimeForMillis(INFINITY_TIME);
        }

        // 插入数据库
        long insertRow = mEntityDao.insert(mConvert.mapping(model));

        // After a successful insert, the row is reloaded by RowId and its pushInfoId is set to the
        // row id as text, so row 42 gets pushInfoId "42". The mark methods look rows up by this
        // value, which is why the broadcast is sent only after the update.
        if (insertRow > 0) {
            ScreenLockPushInfoEntity entity = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.RowId.eq(insertRow)).unique();
            entity.setPushInfoId(String.valueOf(insertRow));
            mEntityDao.updateInTx(entity);

            // 发送插入成功广播，通知下载新插入Push的图片
            ScreenLockBroadcastUtil.sendInsertScreenPushBroadcast(entity.getPushInfoId(), entity.getImageUrl(), entity.getImportType());
        }
        return insertRow;
    }

    @Override
    public void markScreenLockPushInfoIsDownload(String pushInfoId,
            String downloadImageFileParentDirPath, String downloadImageFileName) {
        // greenDAO's unique() returns null when no row matches, and the method then does nothing;
        // more than one row with the same pushInfoId makes unique() throw.
        ScreenLockPushInfoEntity entity = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.PushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            entity.setDownloadImageFileParentDirPath(downloadImageFileParentDirPath);
            entity.setDownloadImageFileName(downloadImageFileName);
            entity.setDownloadStatus(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus());
            mEntityDao.updateInTx(entity);
        }
    }

    @Override
    public void markScreenLockPushInfoIsDownload(String pushInfoId, boolean isDownload) {
        // Unlike the three-argument overload, this only switches the download status and leaves
        // the stored file path and name as they are.
        ScreenLockPushInfoEntity entity = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.PushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            if (isDownload) {
                entity.setDownloadStatus(ScreenLockConstants.DownloadStatus.Downloaded.getDownloadStatus());
            } else {
                entity.setDownloadStatus(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus());
            }
            mEntityDao.updateInTx(entity);
        }
    }

    @Override
    public void markScreenLockPushInfoIsDisplay(String pushInfoId) {
        // Only sets Displayed; the two-argument overload can set the row back to NoDisplay.
        ScreenLockPushInfoEntity entity = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.PushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            entity.setDisplayStatus(ScreenLockConstants.DisplayStatus.Displayed.getDisplayStatus());
            mEntityDao.updateInTx(entity);
        }
    }

    @Override
    public void markScreenLockPushInfoIsDisplay(String pushInfoId, boolean isDisplay) {
        ScreenLockPushInfoEntity entity = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.PushInfoId.eq(pushInfoId)).unique();
        if (entity != null) {
            if (isDisplay) {
                entity.setDisplayStatus(ScreenLockConstants.DisplayStatus.Displayed.getDisplayStatus());
            } else {
                entity.setDisplayStatus(ScreenLockConstants.DisplayStatus.NoDisplay.getDisplayStatus());
            }
            mEntityDao.updateInTx(entity);
        }
    }

    @Override
    public void deleteLocalNotifyScreenLockInfo() {
        // Removes every row whose import type is LocalNotify in one transaction; pushes of other
        // import types stay.
        List<ScreenLockPushInfoEntity> list = mEntityDao.queryBuilder().where(ScreenLockPushInfoEntityDao.Properties.ImportType.eq(ScreenLockConstants.ImportType.LocalNotify.getType())).list();
        if (list != null && list.size() > 0) {
            mEntityDao.deleteInTx(list);
        }
    }

    @Override
    public boolean tableHasData() {
        // Counts all rows, whatever their download or display status.
        return mEntityDao.count() > 0;
    }
}
