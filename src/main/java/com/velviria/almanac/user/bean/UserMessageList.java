/*
 * Plain data holder that the JSON parser fills by field name. MessageBean exposes read-only
 * getters except for isConfirm, whose setter lets a caller change the unread state in place
 * without reparsing.
 */
package com.velviria.almanac.user.bean;

/** The user's comment messages: replies to the user and to the user's comments. */
public class UserMessageList {

    /** One reply: who wrote it and when (seconds), to whom, its text, the comment it answers; isConfirm 1 = unread. */
    public static class MessageBean {
        private String avatar;
        private String nickName;
        /**
         * An int rather than a boolean, so it holds the reply's numeric value directly; only the
         * value 1 means unread.
         */
        private int isConfirm;
        private String replyUid;
        private String replyNickname;
        private String body;
        /**
         * Stored in seconds, so multiply by 1000 before building a Date or Calendar from it.
         */
        private long createdAt;
        private String commentBody;
        private String commentId;

        public String getAvatar() { return avatar; }
        public String getNickName() { return nickName; }
        public int getIsConfirm() { return isConfirm; }
        public void setIsConfirm(int isConfirm) { this.isConfirm = isConfirm; }
        public String getReplyUid() { return replyUid; }
        public String getReplyNickname() { return replyNickname; }
        public String getBody() { return body; }
        public long getCreatedAt() { return createdAt; }
        public String getCommentBody() { return commentBody; }
        public String getCommentId() { return commentId; }
    }
}
