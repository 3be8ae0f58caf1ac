/*
 * Mutable column-subscription record whose single constructor takes all fourteen values in field
 * order; every field has a plain getter and setter, and isEnableNotify returns the boxed value.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * 订阅的专栏：简介、订阅人数、运营时间、订阅状态、评分与提醒设置（SubscribeColumnDao 以 columnId 为键）
 */
public class SubscribeColumnBean {
    private String columnId;
    private String columnOwnerId;
    private String title;
    private String introduce;
    private String imgUrl;
    /**
     * Boxed Integer: int n = getSubscribeNum() throws NullPointerException when the constructor
     * was given null.
     */
    private Integer subscribeNum;
    /**
     * The three times are Long fields stored as given; nothing here checks that startTime comes
     * before endTime or where defaultTime falls.
     */
    private Long startTime;
    private Long endTime;
    private Long defaultTime;
    /**
     * subStatus, score and type are boxed Integers with no range checked here, and any of them may
     * be null.
     */
    private Integer subStatus;
    private Integer score;
    /**
     * Boolean with three states: if (bean.isEnableNotify()) throws NullPointerException when the
     * stored value is null, so test with Boolean.TRUE.equals.
     */
    private Boolean enableNotify;
    /**
     * Stored as free text; no format is checked here.
     */
    private String notifyTimeStr;
    private Integer type;

    /**
     * Because this constructor is declared, there is no no-argument one, so every creation site
     * must supply all fourteen values, each of which may be null.
     */
    public SubscribeColumnBean(String columnId, String columnOwnerId, String title, String introduce, String imgUrl,
                               Integer subscribeNum, Long startTime, Long endTime, Long defaultTime, Integer subStatus,
                               Integer score, Boolean enableNotify, String notifyTimeStr, Integer type) {
        this.columnId = columnId;
        this.columnOwnerId = columnOwnerId;
        this.title = title;
        this.introduce = introduce;
        this.imgUrl = imgUrl;
        this.subscribeNum = subscribeNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.defaultTime = defaultTime;
        this.subStatus = subStatus;
        this.score = score;
        this.enableNotify = enableNotify;
        this.notifyTimeStr = notifyTimeStr;
        this.type = type;
    }

    public String getColumnId() { return columnId; }
    public void setColumnId(String columnId) { this.columnId = columnId; }
    public String getColumnOwnerId() { return columnOwnerId; }
    public void setColumnOwnerId(String columnOwnerId) { this.columnOwnerId = columnOwnerId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIntroduce() { return introduce; }
    public void setIntroduce(String introduce) { this.introduce = introduce; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public Integer getSubscribeNum() { return subscribeNum; }
    public void setSubscribeNum(Integer subscribeNum) { this.subscribeNum = subscribeNum; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public Long getDefaultTime() { return defaultTime; }
    public void setDefaultTime(Long defaultTime) { this.defaultTime = defaultTime; }
    public Integer getSubStatus() { return subStatus; }
    public void setSubStatus(Integer subStatus) { this.subStatus = subStatus; }
    public Integer getScore() { return score; }
    public void setScore(Integer score) { this.score = score; }
    public Boolean isEnableNotify() { return enableNotify; }
    public void setEnableNotify(Boolean enableNotify) { this.enableNotify = enableNotify; }
    public String getNotifyTimeStr() { return notifyTimeStr; }
    public void setNotifyTimeStr(String notifyTimeStr) { this.notifyTimeStr = notifyTimeStr; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
}
