/*
 * Holds a comments response as a list of CommentsBean items, each with user name, avatar, text and
 * creation time.
 */
package com.velviria.almanac.main.bean;

import java.util.List;

/**
 * 商城接口 ecapi.word.comments.list 的返回数据。
 */
public class CommentBean {
    private List<CommentsBean> comments;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {
        private String user_name;
        private String user_avatar;
        private String comment;
        /**
         * Kept as the response's string; no date parsing happens here.
         */
        private String create_time;

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getComment() {
            return comment;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
