/*
 * Plain mutable holder for one lock-screen push record. ScreenLockPushInfoConvert fills it from
 * the database entity and turns it back into one. It does no validation: each setter stores its
 * argument as given, and the boxed Long fields stay null until they are set.
 */
package oms.mmc.push.lock.model;

/**
 * 一条锁屏 Push 信息（界面与业务层使用的模型，与数据库实体一一对应）
 */
public class ScreenLockPushInfoModel {

    /**
     * Database row key; null until a value is copied in from an entity or set directly.
     */
    private Long rowId;
    private String pushInfoId;
    private String type;
    private Long createTime;
    private String action;
    private String actionContent;
    private String imageUrl;
    /**
     * The downloaded image is located by this directory path together with downloadImageFileName,
     * which are kept in separate fields.
     */
    private String downloadImageFileParentDirPath;
    private String downloadImageFileName;
    /**
     * Download and display state are kept as strings and are passed through the converter
     * unchanged.
     */
    private String downloadStatus;
    private String displayStatus;
    /**
     * Start and end are each stored twice, as strings and as millisecond Longs. Nothing here keeps
     * the two forms consistent, so code that sets one must set the other.
     */
    private String startTime;
    private String endTime;
    private Long startTimeForMillis;
    private Long endTimeForMillis;
    private String importType;
    /**
     * Primitive field, so a model from newModelInstance reports false until setIsOpen runs. The
     * getter is named getIsOpen to match the accessor the converter uses.
     */
    private boolean isOpen;

    public Long getRowId() {
        return rowId;
    }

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

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
