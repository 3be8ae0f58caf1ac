/*
 * Holds the article list response: an error code and a list of ArticlesBean items. Apart from the
 * like fields, the private fields have no setters, so they can only be filled reflectively by
 * name. Renaming one cuts it off from its response key.
 */
package com.velviria.almanac.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城接口 ecapi.article.list 的返回数据。
 */
public class ArticleBean {
    /**
     * Stays 0 when the response omits it.
     */
    private int error_code;
    private List<ArticlesBean> articles;

    public int getError_code() {
        return error_code;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean implements Serializable {
        private int article_id;
        private String title;
        private String author;
        private String file_url;
        private int watch_count;
        private int like_count;
        private boolean like;

        public int getArticle_id() {
            return article_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getFile_url() {
            return file_url;
        }

        public int getWatch_count() {
            return watch_count;
        }

        public int getLike_count() {
            return like_count;
        }

        /**
         * setLike and setLike_count are independent: toggling like does not change the count, so
         * callers update both.
         */
        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
