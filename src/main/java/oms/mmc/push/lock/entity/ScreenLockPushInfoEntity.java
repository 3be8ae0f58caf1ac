/*
 * Holds one row of the lock-screen push table as mutable fields with plain getters and setters.
 * The DAO fills it through the full constructor or the setters, and writes it back through the
 * getters. Status, action and import fields keep the raw code strings from ScreenLockConstants
 * rather than the enums, so any string can be stored in them. The valid period is kept twice, as
 * text in startTime/endTime and as Long timestamps in the ForMillis fields, and nothing here keeps
 * the two in step.
 */
package oms.mmc.push.lock.entity;

/**
 * 表的中的一行
 */
public class ScreenLockPushInfoEntity implements IScreenLockEntity {

    /**
     * 主键；数据库特有
     */
    private Long rowId;

    /**
     * 服务器返回过来的推送id。
     */
    private String pushInfoId;

    /**
     * 推送类型
     */
    private String type;

    /**
     * 创建时间的时间戳
     */
    private Long createTime;

    /**
     * 点击锁屏推送之后的跳转类型。
     * @see oms.mmc.push.lock.constants.ScreenLockConstants.ActionCode
     */
    private String action;

    /**
     * 点击跳转类型对应的内容。
     */
    private  String actionContent;

    /**
     * 图片的完整链接地址
     */
    private String imageUrl;

    /**
     * 图片下载的文件存储的父路径。
     */
    private String downloadImageFileParentDirPath;

    /**
     * 图片下载的文件名称。
     */
    private String downloadImageFileName;

    /**
     * 图片下载状态：
     * @see oms.mmc.push.lock.constants.ScreenLockConstants.DownloadStatus
     */
    private String downloadStatus;

    /**
     * 展示状态：
     * @see oms.mmc.push.lock.constants.ScreenLockConstants.DisplayStatus
     */
    private String displayStatus;

    /**
     * 有效开始时间
     */
    private String startTime;

    /**
     * 有效结束时间
     */
    private String endTime;

    /**
     * 有效开始时间的时间戳
     */
    private Long startTimeForMillis;

    /**
     * 有效结束时间的时间戳
     */
    private Long endTimeForMillis;

    /**
     * 记录由谁产生(由谁导入)：
     * @see oms.mmc.push.lock.constants.ScreenLockConstants.ImportType
     */
    private String importType;

    /**
     * 表示当前推送是否是开启的
     */
    private boolean isOpen;

    /**
     * Parameter order matches the column order 0 to 16 that the DAO's readEntity passes in, so
     * adding or moving a field means changing both in the same order. Boxed Long parameters may be
     * null; only isOpen is a primitive and always has a value.
     */
    public ScreenLockPushInfoEntity(Long rowId, String pushInfoId, String type, Long createTime,
                                    String action, String actionContent, String imageUrl, String downloadImageFileParentDirPath,
                                    String downloadImageFileName, String downloadStatus, String displayStatus,
                                    String startTime, String endTime, Long startTimeForMillis, Long endTimeForMillis,
                                    String importType, boolean isOpen) {
        this.rowId = rowId;
        this.pushInfoId = pushInfoId;
        this.type = type;
        this.createTime = createTime;
        this.action = action;
        this.actionContent = actionContent;
        this.imageUrl = imageUrl;
        this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
        this.downloadImageFileName = downloadImageFileName;
        this.downloadStatus = downloadStatus;
        this.displayStatus = displayStatus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTimeForMillis = startTimeForMillis;
        this.endTimeForMillis = endTimeForMillis;
        this.importType = importType;
        this.isOpen = isOpen;
    }

    /**
     * Leaves every field null and isOpen false; rowId stays null until an insert assigns one, and
     * the DAO treats a null rowId as having no key.
     */
    public ScreenLockPushInfoEntity() {
    }

    public Long getRowId() {
        return rowId;
    }

    /**
     * The DAO calls this after an insert, with the row id SQLite generated; a non-null value is
     * what the DAO's hasKey checks.
     */
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getPushInfoId() {
        return pushInfoId;
    }

    public void setPushInfoId(String pushInfoId) {
        this.pushInfoId = pushInfoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadImageFileParentDirPath() {
        return downloadImageFileParentDirPath;
    }

    public void setDownloadImageFileParentDirPath(String downloadImageFileParentDirPath) {
        this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
    }

    public String getDownloadImageFileName() {
        return downloadImageFileName;
    }

    public void setDownloadImageFileName(String downloadImageFileName) {
        this.downloadImageFileName = downloadImageFileName;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Expects a DownloadStatus code such as "1" for Downloaded; the value is not checked here.
     */
    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Holds the start of the valid period as a Long timestamp; it is stored in its own INTEGER
     * column, apart from the text startTime.
     */
    public Long getStartTimeForMillis() {
        return startTimeForMillis;
    }

    public void setStartTimeForMillis(Long startTimeForMillis) {
        this.startTimeForMillis = startTimeForMillis;
    }

    public Long getEndTimeForMillis() {
        return endTimeForMillis;
    }

    public void setEndTimeForMillis(Long endTimeForMillis) {
        this.endTimeForMillis = endTimeForMillis;
    }

    public String getImportType() {
        return importType;
    }

    /**
     * Expects an ImportType code, which ImportType.isPushType or isLocalType can test.
     */
    public void setImportType(String importType) {
        this.importType = importType;
    }

    /**
     * Returns the same value as getIsOpen; both accessors read the one field.
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The DAO writes the open flag through this setter and reads it through getIsOpen, storing it
     * as 1 or 0.
     */
    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    public boolean getIsOpen() {
        return this.isOpen;
    }
}
