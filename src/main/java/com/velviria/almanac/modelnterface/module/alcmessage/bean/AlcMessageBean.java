/*
 * Plain data holder for one message, filled through a twelve-argument constructor and changed
 * through setters. Every field is a boxed or reference type, so any of them can be null.
 */
package com.velviria.almanac.modelnterface.module.alcmessage.bean;

/**
 * 一条资讯消息：标题、配图与链接；AlcMessageDao 另存其编号、内容、分享信息、展示时间与已读状态
 */
public class AlcMessageBean {
    /**
     * _id and id are separate fields, a Long and a String, each with its own getter and setter.
     */
    private Long _id;
    private String id;
    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;
    private String shareImageUrl;
    private String shareTitle;
    private Long showTime;
    private Boolean isRead;
    private Integer type;
    private Integer showFlag;

    /**
     * Arguments are positional and eight of them are Strings, so passing two in the wrong order
     * still compiles. Keep the call order the same as the parameter list.
     */
    public AlcMessageBean(Long _id, String id, String title, String content, String targetUrl, String imageUrl,
                          String shareImageUrl, String shareTitle, Long showTime, Boolean isRead, Integer type,
                          Integer showFlag) {
        this._id = _id;
        this.id = id;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.shareImageUrl = shareImageUrl;
        this.shareTitle = shareTitle;
        this.showTime = showTime;
        this.isRead = isRead;
        this.type = type;
        this.showFlag = showFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public Long get_id() { return _id; }
    public void set_id(Long _id) { this._id = _id; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    /**
     * showTime is a Long, so comparing it needs a null check first.
     */
    public Long getShowTime() { return showTime; }
    public void setShowTime(Long showTime) { this.showTime = showTime; }
    /**
     * Returns a Boolean, and unboxing it in a condition throws when it is null.
     */
    public Boolean getIsRead() { return isRead; }
    public void setIsRead(Boolean isRead) { this.isRead = isRead; }
    /**
     * An Integer, with the same null caution as the other boxed getters.
     */
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Integer getShowFlag() { return showFlag; }
    public void setShowFlag(Integer showFlag) { this.showFlag = showFlag; }
}
