/*
 * Mutable reply record built by either of two constructors; the longer one also sets the row id,
 * the posted flag and the reply-to-reply id. Every field is boxed or a String, so any of them can
 * be null.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * 专栏评论下的一条回复：ReplyDao 存已发布的回复（以回复ID为键），ReplyCacheDao 存本地待提交的回复（以 _id 为键）
 */
public class ReplyBean {
    /**
     * Boxed Long: null until a constructor or set_id supplies a value.
     */
    private Long _id;
    private String userId;
    private String nickname;
    private String avatar;
    private String content;
    private Long createdAt;
    private String commentId;
    private String replyUserId;
    private String replyNickname;
    private String replyAvatar;
    private String replyId;
    private String columnId;
    /**
     * Boolean with three states: true, false and null, the last when the shorter constructor was
     * used.
     */
    private Boolean isPosted;
    /**
     * Set only by the longer constructor or by its setter.
     */
    private String replyReplyId;

    /**
     * Leaves _id, isPosted and replyReplyId null; getIsPosted() therefore returns null, and
     * unboxing it in an if throws NullPointerException.
     */
    public ReplyBean(String userId, String nickname, String avatar, String content, Long createdAt, String commentId,
                     String replyUserId, String replyNickname, String replyAvatar, String replyId, String columnId) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.content = content;
        this.createdAt = createdAt;
        this.commentId = commentId;
        this.replyUserId = replyUserId;
        this.replyNickname = replyNickname;
        this.replyAvatar = replyAvatar;
        this.replyId = replyId;
        this.columnId = columnId;
    }

    /**
     * The argument order differs from the other constructor: commentId comes before content and
     * createdAt comes late, so moving a call from one constructor to the other means reordering
     * its arguments.
     */
    public ReplyBean(Long _id, String userId, String nickname, String avatar, String commentId, String content,
                     String replyUserId, String replyNickname, Boolean isPosted, String columnId, Long createdAt,
                     String replyId, String replyReplyId) {
        // replyAvatar is always null for objects built here until setReplyAvatar is called.
        this(userId, nickname, avatar, content, createdAt, commentId, replyUserId, replyNickname, null, replyId, columnId);
        this._id = _id;
        this.isPosted = isPosted;
        this.replyReplyId = replyReplyId;
    }

    public Long get_id() { return _id; }
    public void set_id(Long _id) { this._id = _id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Long getCreatedAt() { return createdAt; }
    public void setCreatedAt(Long createdAt) { this.createdAt = createdAt; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getReplyUserId() { return replyUserId; }
    public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
    public String getReplyNickname() { return replyNickname; }
    public void setReplyNickname(String replyNickname) { this.replyNickname = replyNickname; }
    public String getReplyAvatar() { return replyAvatar; }
    public void setReplyAvatar(String replyAvatar) { this.replyAvatar = replyAvatar; }
    public String getReplyId() { return replyId; }
    public void setReplyId(String replyId) { this.replyId = replyId; }
    public String getColumnId() { return columnId; }
    public void setColumnId(String columnId) { this.columnId = columnId; }
    /**
     * Returns the boxed value as stored; Boolean.TRUE.equals(getIsPosted()) treats null as false.
     */
    public Boolean getIsPosted() { return isPosted; }
    public void setIsPosted(Boolean isPosted) { this.isPosted = isPosted; }
    public String getReplyReplyId() { return replyReplyId; }
    public void setReplyReplyId(String replyReplyId) { this.replyReplyId = replyReplyId; }
}
